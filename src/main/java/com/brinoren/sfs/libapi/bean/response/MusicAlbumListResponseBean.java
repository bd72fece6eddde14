/*
 * Holds a page of music albums: the data object carries a total count and an array of
 * Music_album_list_info entries, each with a content id, a title, a mid-size image URL and a
 * condition code.
 */
package com.brinoren.sfs.libapi.bean.response;

/**
 * [com.brinoren.sfs.libapi.request.MusicAlbumListRequest]
 * のレスポンスデータです。
 */
public class MusicAlbumListResponseBean extends BaseResponseBean {

	private static final long serialVersionUID = -3625798665625069691L;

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
		 * Null until set; the total count is held separately and is not derived from this array's
		 * length.
		 */
		private Music_album_list_info[] music_album_list_info;

		public Integer getTotal_count() {
			// Returns the stored value with no default, so it can be null where
			// LiveListResponseBean's count would read as 0.
			return total_count;
		}

		public void setTotal_count(Integer total_count) {
			this.total_count = total_count;
		}

		public Music_album_list_info[] getMusic_album_list_info() {
			return music_album_list_info;
		}

		public void setMusic_album_list_info(Music_album_list_info[] music_album_list_info) {
			this.music_album_list_info = music_album_list_info;
		}
	}

	public static class Music_album_list_info {
		/** コンテンツID */
		private Integer contents_id;
		private String title;
		private String image_mid_url;
		/**
		 * Boxed Integer code whose values are not interpreted in this class; null when absent.
		 */
		private Integer condition;

		public Integer getContents_id() {
			return contents_id;
		}

		public void setContents_id(Integer contents_id) {
			this.contents_id = contents_id;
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

		public Integer getCondition() {
			return condition;
		}

		public void setCondition(Integer condition) {
			this.condition = condition;
		}
	}
}
