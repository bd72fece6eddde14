/*
 * Builds the custom-data JSON sent with a cast load request for a BGN item.
 * BasetRequest.getPlayMediaInfo calls createJsonObject, and the returned object becomes the
 * MediaInfo custom data. Callers fill the public fields directly before that call. Each field maps
 * to a JSON key of the same name and is written only when non-null, so unset fields are absent
 * from the JSON rather than null. The key data_type is always "BGN".
 */
package com.brinoren.chromecast_sender_sdk_android.DataModels;

import android.util.Log;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Title, video URL, images and stream type come from BasetRequest and go into the MediaInfo
 * itself; of the inherited fields, only playlog_key reaches this JSON.
 */
public class BGNRequest extends BasetRequest
{

	public String init_id = null;
	public String album_contents_id;
	public String contents_id;
	public String plyr_url = null;
	public String sttmv_url = null;
	public String vl_enable_f = null;
	public String vl_url = null;
	public String vl_interval_sec = null;
	public String vl_timeout_sec = null;
	public String vl_errlimit_cnt = null;
	public List<String> bw_label = null;
	public String bw_value = null;
	public List<Map<String, String>> caption_lang = null;
	public String caption_url = null;
	public String copyright_str = null;
	public String series_str = null;
	public String title_str = null;
	public String preimg_url = null;
	public String autoplay_flag = null;
	public String movie_id = null;
	public String init_subttl_lang;

	@Override
	protected JSONObject createJsonObject()
	{
		JSONObject jsonObj = new JSONObject();
		try
		{
			jsonObj.put("data_type", "BGN");
			if (album_contents_id != null)
			{
				jsonObj.put("album_contents_id", this.album_contents_id);
			}
			if (contents_id != null)
			{
				jsonObj.put("contents_id", this.contents_id);
			}

			if (movie_id != null)
			{
				jsonObj.put("movie_id", this.movie_id);
			}

			if (init_id != null)
			{
				jsonObj.put("init_id", this.init_id);
			}
			if (plyr_url != null)
			{
				jsonObj.put("plyr_url", this.plyr_url);
			}
			if (sttmv_url != null)
			{
				jsonObj.put("sttmv_url", this.sttmv_url);
			}
			if (vl_enable_f != null)
			{
				jsonObj.put("vl_enable_f", this.vl_enable_f);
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
			if (bw_label != null)
			{
				// The labels become a JSON array in list order, and an empty list still gives an
				// empty array.
				jsonObj.put("bw_label", new JSONArray(this.bw_label));
			}
			if (bw_value != null)
			{
				jsonObj.put("bw_value", this.bw_value);
			}
			if (caption_lang != null)
			{
				JSONArray captionArray = new JSONArray();
				for (Map<String, String> lang : this.caption_lang)
				{
					// A null entry is written as JSON null instead of being skipped, so array
					// positions match list indices: [mapA, null] gives [{...}, null].
					captionArray.put(lang == null ? JSONObject.NULL : new JSONObject(lang));
				}
				jsonObj.put("caption_lang", captionArray);
			}
			if (caption_url != null)
			{
				jsonObj.put("caption_url", this.caption_url);
			}
			if (copyright_str != null)
			{
				jsonObj.put("copyright_str", this.copyright_str);
			}
			if (series_str != null)
			{
				jsonObj.put("series_str", this.series_str);
			}
			if (title_str != null)
			{
				jsonObj.put("title_str", this.title_str);
			}
			
			if (preimg_url != null)
			{
				jsonObj.put("preimg_url", this.preimg_url);
			}
			
			if (autoplay_flag != null)
			{
				jsonObj.put("autoplay_flag", this.autoplay_flag);
			}


			if (init_subttl_lang != null){
				jsonObj.put("init_subttl_lang", this.init_subttl_lang);
			}

			// playlog_key is declared in BasetRequest, but only this override writes it, since the
			// base createJsonObject returns null.
			if (playlog_key != null){
				jsonObj.put("playlog_key", this.playlog_key);
			}

		}
		catch(JSONException e)
		{
			// Returning null makes getPlayMediaInfo build the MediaInfo with no custom data rather
			// than a partial object.
			Log.e("Json error", "error" + e);
			return null;
		}
		return jsonObj;
	}
}
