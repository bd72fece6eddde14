/*
 * Holds a page of favorite playlists: the data object carries a total count and an array of
 * Music_playlist_info entries, each with a playlist id, a title, a mid-size image URL, an icon and
 * a nickname.
 */
package com.brinoren.sfs.libapi.bean.response;

/**
 * [com.brinoren.sfs.libapi.request.MusicFavoritePlaylistListRequest]
 * のレスポンスデータです。
 */
public class MusicFavoritePlaylistListResponseBean extends BaseResponseBean {

	private static final long serialVersionUID = 2606600314585523793L;

	private DataAttr data;

	public DataAttr getData() {
		return data;
	}

	public void setData(DataAttr data) {
		this.data = data;
	}

	public static class DataAttr {
		/** 合計数 */
		private Integer total_count;
		/**
		 * Null until set; the array is stored and returned by reference, not copied.
		 */
		private Music_playlist_info[] playlist_info;

		public Integer getTotal_count() {
			// No default is applied, so unboxing a missing count throws NullPointerException.
			return total_count;
		}

		public void setTotal_count(Integer total_count) {
			this.total_count = total_count;
		}

		public Music_playlist_info[] getPlaylist_info() {
			return playlist_info;
		}

		public void setPlaylist_info(Music_playlist_info[] playlist_info) {
			this.playlist_info = playlist_info;
		}
	}

	/**
	 * A separate nested class from the same-named one in MusicMyPlaylistListResponseBean, with
	 * fewer fields; the two are not interchangeable.
	 */
	public static class Music_playlist_info {
		/** プレイリストID */
		private Integer playlist_id;
		private String title;
		private String image_mid_url;
		private String icon;
		private String nickname;

		public Integer getPlaylist_id() {
			return playlist_id;
		}

		public void setPlaylist_id(Integer playlist_id) {
			this.playlist_id = playlist_id;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getImage_mid_url() {
			return image_mid_url;
		}

		public void setImage_mid_url(String image_mid_url) {
			this.image_mid_url = image_mid_url;
		}

		public String getIcon() {
			return icon;
		}

		public void setIcon(String icon) {
			this.icon = icon;
		}

		public String getNickname() {
			return nickname;
		}

		public void setNickname(String nickname) {
			this.nickname = nickname;
		}
	}
}
