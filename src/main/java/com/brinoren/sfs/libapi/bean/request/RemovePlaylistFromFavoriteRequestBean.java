/*
 * Sends a single playlist id to removePlaylistFromFavorite by HTTP POST, with the address formed
 * from Property on each call; the id stays null until set.
 */
package com.brinoren.sfs.libapi.bean.request;

import com.brinoren.sfs.libapi.core.Property;

/**
 * [com.brinoren.sfs.libapi.request.RemovePlaylistFromFavoriteRequest]
 * の為のリクエストデータです。
 */
public class RemovePlaylistFromFavoriteRequestBean extends BaseRequestBean {

	private static final long serialVersionUID = -3117517909642907626L;
	/** プレイリストID */
	private Integer playlist_id;

	@Override
	public String getRequestURI() {
		return String.format( "%s://%s/%s/removePlaylistFromFavorite"
				, Property.getApiUrlScheme()
				, Property.getSfsApiDomain()
				, Property.getSfsApiVersion()
				);
	}

	@Override
	public RequestMethod getRequestMethod() {
		return  RequestMethod.HTTP_POST;
	}

	public Integer getPlaylist_id() {
		return playlist_id;
	}

	public void setPlaylist_id(Integer playlist_id) {
		this.playlist_id = playlist_id;
	}
}
