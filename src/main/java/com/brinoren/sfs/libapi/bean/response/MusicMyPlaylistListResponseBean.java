/*
 * Holds a page of playlists: the data object carries a total count and an array of
 * Music_playlist_info entries. Each entry carries a playlist id, a title, a caption, three image
 * URL sizes with a thumbnail_kind code, an owner code, an icon, a nickname and an update date
 * string.
 */
package com.brinoren.sfs.libapi.bean.response;

/**
 * [com.brinoren.sfs.libapi.request.MusicMyPlaylistListRequest]
 * のレスポンスデータです。
 */
public class MusicMyPlaylistListResponseBean extends BaseResponseBean {

	private static final long serialVersionUID = 2586417290448037535L;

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
		 * Null until set; stored and returned by reference.
		 */
		private Music_playlist_info[] playlist_info;

		public Integer getTotal_count() {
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
	 * A separate class from the same-named one in MusicFavoritePlaylistListResponseBean; this one
	 * adds caption, big and small image URLs, thumbnail_kind, owner and update_date.
	 */
	public static class Music_playlist_info {
		/** プレイリストID */
		private Integer playlist_id;
		private String title;
		private String caption;
		private String image_big_url;
		private String image_mid_url;
		private String image_small_url;
		/**
		 * Boxed Integer code stored alongside the three image URLs; this class does not pick a URL
		 * from it.
		 */
		private Integer thumbnail_kind;
		/**
		 * An Integer, not a boolean; its values are not interpreted here, and null is possible.
		 */
		private Integer owner;
		private String icon;
		private String nickname;
		/**
		 * Kept as the raw string; no date parsing or ordering happens here.
		 */
		private String update_date;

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

		public String getCaption() {
			return caption;
		}

		public void setCaption(String caption) {
			this.caption = caption;
		}

		public String getImage_big_url() {
			return image_big_url;
		}

		public void setImage_big_url(String image_big_url) {
			this.image_big_url = image_big_url;
		}

		public String getImage_mid_url() {
			return image_mid_url;
		}

		public void setImage_mid_url(String image_mid_url) {
			this.image_mid_url = image_mid_url;
		}

		public String getImage_small_url() {
			return image_small_url;
		}

		public void setImage_small_url(String image_small_url) {
			this.image_small_url = image_small_url;
		}

		public Integer getThumbnail_kind() {
			return thumbnail_kind;
		}

		public void setThumbnail_kind(Integer thumbnail_kind) {
			this.thumbnail_kind = thumbnail_kind;
		}

		public Integer getOwner() {
			return owner;
		}

		public void setOwner(Integer owner) {
			this.owner = owner;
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

		public String getUpdate_date() {
			return update_date;
		}

		public void setUpdate_date(String update_date) {
			this.update_date = update_date;
		}
	}
}
