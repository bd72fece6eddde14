/*
 * Holds the playback fields shared by cast requests and turns them into a Cast MediaInfo for the
 * receiver to load. Setters fill the title, subtitle, video URL, two image URLs and stream type.
 * getPlayMediaInfo then builds metadata from them and asks createJsonObject, the hook that
 * subclasses override, for the custom data. Here that hook returns null, so a plain BasetRequest
 * carries no custom data.
 */
package com.brinoren.chromecast_sender_sdk_android.DataModels;

import android.net.Uri;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.common.images.WebImage;

import org.json.JSONObject;

public class BasetRequest
{
	protected String title = null;
	protected String subtitle = null;
	protected String videoUrl = null;
	protected String thumbImageURL = null;
	protected String bigThumbImageUrl = null;
	/**
	 * Defaults to buffered. Only STREAM_TYPE_LIVE changes how getPlayMediaInfo builds the media;
	 * every other value takes the movie path.
	 */
	protected int streamType = MediaInfo.STREAM_TYPE_BUFFERED;
	public String playlog_key;

	public void setTitle(String title)
	{
		this.title = title;
	}

	public String getTitle()
	{
		return this.title;
	}

	public void setSubtitle(String subtitle)
	{
		this.subtitle = subtitle;
	}

	public String getSubtitle()
	{
		return this.subtitle;
	}

	public void setVideoUrl(String videoUrl)
	{
		this.videoUrl = videoUrl;
	}

	public String getVideoUrl()
	{
		return this.videoUrl;
	}

	public void setThumbImageURL(String imgUrl)
	{
		this.thumbImageURL = imgUrl;
	}

	public String getThumbImageURL()
	{
		return this.thumbImageURL;
	}

	public void setBigThumbImageUrl(String url)
	{
		this.bigThumbImageUrl = url;
	}

	public String getBigThumbImageUrl()
	{
		return this.bigThumbImageUrl;
	}

	public void setStreamType(int streamType)
	{
		this.streamType = streamType;
	}

	public int getStreamType()
	{
		return this.streamType;
	}

    public String getPlaylog_key() {
        return playlog_key;
    }

    public void setPlaylog_key(String playlog_key) {
        this.playlog_key = playlog_key;
    }

    public final MediaInfo getPlayMediaInfo()
	{
		// Both the URL and the title are required, and without either the caller gets null instead
		// of a MediaInfo.
		if (this.videoUrl == null || this.title == null)
			return null;

		MediaMetadata mediaMetadata = null;
		if (this.streamType == MediaInfo.STREAM_TYPE_LIVE)
		{
			mediaMetadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_GENERIC);
		}
		else
		{
			mediaMetadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE);
		}

		mediaMetadata.putString(MediaMetadata.KEY_TITLE, this.title);
		if (this.subtitle != null)
		{
			mediaMetadata.putString(MediaMetadata.KEY_SUBTITLE, this.subtitle);
		}

		// Empty strings are skipped as well as null, and the small thumb is always added before
		// the big one, so the image order is fixed.
		if (this.thumbImageURL != null && this.thumbImageURL.length() != 0){
			mediaMetadata.addImage(new WebImage(Uri.parse(this.thumbImageURL)));
		}

		if (this.bigThumbImageUrl != null && this.bigThumbImageUrl.length() != 0){
			mediaMetadata.addImage(new WebImage(Uri.parse(this.bigThumbImageUrl)));
		}
		JSONObject customData = getJsonObject();
		//ストリームタイプによる
        if (this.streamType == MediaInfo.STREAM_TYPE_LIVE) {
            // Live media gets duration -1, meaning no known length, while the buffered branch
            // leaves the duration unset.
            return new MediaInfo.Builder(this.videoUrl)
                    .setContentType("video/m3u8")
                    .setStreamDuration(-1)
                    .setStreamType(this.streamType)
                    .setMetadata(mediaMetadata)
                    .setCustomData(customData)
                    .build();
        }else {
            return new MediaInfo.Builder(this.videoUrl)
                    .setContentType("video/m3u8")
                    .setStreamType(this.streamType)
                    .setMetadata(mediaMetadata)
                    .setCustomData(customData)
                    .build();
        }
	}

	private final JSONObject getJsonObject()
	{
		return createJsonObject();
	}

	/**
	 * This is the override point for subclasses; its result goes straight into setCustomData and
	 * may be null.
	 */
	protected JSONObject createJsonObject()
	{
		return null;
	}
}
