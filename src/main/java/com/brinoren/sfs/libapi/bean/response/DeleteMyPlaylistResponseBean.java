/*
 * A response wrapping a data object with a single playlist id; it has the same shape as the
 * add-to-favorite response but is a separate class.
 */
package com.brinoren.sfs.libapi.bean.response;

/**
 * [com.brinoren.sfs.libapi.request.DeleteMyPlaylistRequest]
 * のレスポンスデータです。
 */
public class DeleteMyPlaylistResponseBean extends BaseResponseBean {

	private static final long serialVersionUID = 2845145067812534001L;

	/**
	 * Null until setData is called.
	 */
	private DataAttr data;

	public DataAttr getData() {
		return data;
	}

	public void setData(DataAttr data) {
		this.data = data;
	}

	public static class DataAttr {
		/** プレイリストID */
		private Integer playlist_id;

		/**
		 * Returns null when no id was set.
		 */
		public Integer getPlaylist_id() {
			return playlist_id;
		}

		public void setPlaylist_id(Integer playlist_id) {
			this.playlist_id = playlist_id;
		}
	}
}
