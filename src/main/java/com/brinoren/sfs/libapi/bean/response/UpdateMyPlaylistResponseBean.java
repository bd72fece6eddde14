/*
 * Response bean whose data member holds a DataAttr with a single Integer playlist_id.
 */
package com.brinoren.sfs.libapi.bean.response;

import java.io.Serializable;

/**
 * マイプレイリスト更新のレスポンスデータ
 */
public class UpdateMyPlaylistResponseBean extends BaseResponseBean {
	private static final long serialVersionUID = 2839382705391053052L;

	private DataAttr data;

	public DataAttr getData() {
		return data;
	}
	public void setData(DataAttr data) {
		this.data = data;
	}

	public static class DataAttr implements Serializable {
		private static final long serialVersionUID = -3757205917531536870L;

		/**
		 * Boxed Integer, so getPlaylist_id returns null when unset, and unboxing that result
		 * throws NullPointerException.
		 */
		private Integer playlist_id;

		public Integer getPlaylist_id() {
			return playlist_id;
		}
		public void setPlaylist_id(Integer playlist_id) {
			this.playlist_id = playlist_id;
		}
	}
}
