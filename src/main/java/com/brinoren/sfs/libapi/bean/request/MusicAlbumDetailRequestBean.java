/*
 * Query data for the getMusicAlbumDetail endpoint, sent with HTTP GET and carrying
 * album_contents_id, composed_contents_id and track_contents_id.
 */
package com.brinoren.sfs.libapi.bean.request;

import com.brinoren.sfs.libapi.core.Property;

/**
 * [com.brinoren.sfs.libapi.request.MusicAlbumDetailRequest]
 * の為のリクエストデータです。
 */
public class MusicAlbumDetailRequestBean extends BaseRequestBean {

	private static final long serialVersionUID = 1770868910184890208L;
	/**
	 * The three id fields are independent boxed Integers; the bean neither requires any of them
	 * nor checks how they combine, and any that are unset stay null.
	 */
	private Integer album_contents_id;
	/** 合成コンテンツID */
	private Integer composed_contents_id;
	private Integer track_contents_id;

	@Override
	public String getRequestURI() {
		// Each call formats the address from the scheme, domain and version that Property returns,
		// followed by the fixed endpoint name.
		return String.format( "%s://%s/%s/getMusicAlbumDetail"
				, Property.getApiUrlScheme()
				, Property.getSfsApiDomain()
				, Property.getSfsApiVersion()
				);
	}

	@Override
	public RequestMethod getRequestMethod() {
		return  RequestMethod.HTTP_GET;
	}

	public Integer getAlbum_contents_id() {
		return album_contents_id;
	}

	public void setAlbum_contents_id(Integer album_contents_id) {
		this.album_contents_id = album_contents_id;
	}

	public Integer getComposed_contents_id() {
		return composed_contents_id;
	}

	public void setComposed_contents_id(Integer composed_contents_id) {
		this.composed_contents_id = composed_contents_id;
	}

	public Integer getTrack_contents_id() {
		return track_contents_id;
	}

	public void setTrack_contents_id(Integer track_contents_id) {
		this.track_contents_id = track_contents_id;
	}
}
