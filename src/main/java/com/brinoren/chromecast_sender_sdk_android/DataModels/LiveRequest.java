/*
 * Builds the JSON object sent as cast custom data for live playback: data_type and live_type are
 * written on every call, and every other field only when it is set. Some keys differ from the
 * field names, for example liveTitle becomes live_title, memberLevel member_level and domeApiHost
 * dome_api_host. A JSONException makes createJsonObject log the error and return null instead of a
 * partly filled object.
 */
package com.brinoren.chromecast_sender_sdk_android.DataModels;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Cast custom data for live playback (data_type "BGNLIVE"); like BGNRequest, only non-null fields
 * are written. live_type 0 is the live stream, 1 the pseudo-live stream played from an offset.
 */
public class LiveRequest extends BasetRequest
{
	/**
	 * Written on every call, unlike the nullable fields, so an unset value goes out as 0.
	 */
	public int live_type;
	public Long start_time = null;
	public Long end_time = null;
	public String hls = null;
	public String liveTitle = null;
	public Integer memberLevel = null;
	public Integer contents_id = null;
	public String image_url = null;
	public String liveApiHost = null;
	public String domeApiHost = null;
	public String vl_url = null;
	/**
	 * Sent as strings, not numbers, exactly as set.
	 */
	public String vl_interval_sec = null;
	public String vl_timeout_sec = null;
	public String vl_errlimit_cnt = null;

	@Override
	protected JSONObject createJsonObject()
	{
		JSONObject jsonObj = new JSONObject();
		try
		{
			jsonObj.put("data_type", "BGNLIVE");
			jsonObj.put("live_type", this.live_type);
			if (start_time != null)
			{
				jsonObj.put("start_time", this.start_time);
			}
			if (end_time != null)
			{
				jsonObj.put("end_time", this.end_time);
			}
			if (hls != null)
			{
				jsonObj.put("hls", this.hls);
			}
			if (liveTitle != null)
			{
				jsonObj.put("live_title", this.liveTitle);
			}
			if (memberLevel != null)
			{
				jsonObj.put("member_level", this.memberLevel);
			}
			// contents_id goes out as a number: the player compares it with getInt("contents_id").
			if (contents_id != null)
			{
				jsonObj.put("contents_id", this.contents_id);
			}
			if (image_url != null)
			{
				jsonObj.put("image_url", this.image_url);
			}
			if (liveApiHost != null)
			{
				jsonObj.put("live_api_host", this.liveApiHost);
			}
			if (domeApiHost != null)
			{
				jsonObj.put("dome_api_host", this.domeApiHost);
			}
			if (vl_url != null)
			{
				jsonObj.put("vl_url", this.vl_url);
			}
			if (vl_interval_sec != null)
			{
				jsonObj.put("vl_interval_sec", this.vl_interval_sec);
			}
			if (vl_timeout_sec != null)
			{
				jsonObj.put("vl_timeout_sec", this.vl_timeout_sec);
			}
			if (vl_errlimit_cnt != null)
			{
				jsonObj.put("vl_errlimit_cnt", this.vl_errlimit_cnt);
			}
			// playlog_key comes from the superclass and follows the same rule of skipping null.
			if (playlog_key != null)
			{
				jsonObj.put("playlog_key", this.playlog_key);
			}
		}
		catch(JSONException e)
		{
			// On failure callers get null, never part of an object.
			Log.e("Json error", "error" + e);
			return null;
		}
		return jsonObj;
	}
}
