/*
 * Query data for the getMusicPlaylistDetail endpoint, sent with HTTP GET and carrying one
 * playlist_id.
 */
package com.brinoren.sfs.libapi.bean.request;

import com.brinoren.sfs.libapi.core.Property;

/**
 * [com.brinoren.sfs.libapi.request.MusicPlaylistDetailRequest]
 * の為のリクエストデータです。
 */
public class MusicPlaylistDetailRequestBean extends BaseRequestBean {

	private static final long serialVersionUID = -4531540329019801238L;
	/** プレイリストID */
	private Integer playlist_id;

	@Override
	public String getRequestURI() {
		// The address is formatted from the scheme, domain and version that Property returns,
		// before the endpoint name.
		return String.format( "%s://%s/%s/getMusicPlaylistDetail"
				, Property.getApiUrlScheme()
				, Property.getSfsApiDomain()
				, Property.getSfsApiVersion()
				);
	}

	@Override
	public RequestMethod getRequestMethod() {
		return  RequestMethod.HTTP_GET;
	}

	public Integer getPlaylist_id() {
		return playlist_id;
	}

	/**
	 * No validation: a null or non-positive id is stored unchanged.
	 */
	public void setPlaylist_id(Integer playlist_id) {
		this.playlist_id = playlist_id;
	}
}
