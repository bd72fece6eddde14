/*
 * Response bean whose data member holds a DataAttr with one Integer playlist_id. Both getters
 * return the stored values unchanged, null included.
 */
package com.brinoren.sfs.libapi.bean.response;

/**
 * [com.brinoren.sfs.libapi.request.RemovePlaylistFromFavoriteRequest]
 * のレスポンスデータです。
 */
public class RemovePlaylistFromFavoriteResponseBean extends BaseResponseBean {

	private static final long serialVersionUID = 2332535748672074103L;

	private DataAttr data;

	public DataAttr getData() {
		return data;
	}

	public void setData(DataAttr data) {
		this.data = data;
	}

	/**
	 * A static nested class, so it can be created without an enclosing bean, for example by a
	 * binder that fills data.
	 */
	public static class DataAttr {
		/** プレイリストID */
		private Integer playlist_id;

		public Integer getPlaylist_id() {
			return playlist_id;
		}

		public void setPlaylist_id(Integer playlist_id) {
			this.playlist_id = playlist_id;
		}
	}
}
