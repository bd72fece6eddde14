/*
 * Holds the music genre list: the data object carries a total count and an array of
 * Music_genre_info entries, each with a genre id and a genre name.
 */
package com.brinoren.sfs.libapi.bean.response;

/**
 * [com.brinoren.sfs.libapi.request.MusicGenreListRequest]
 * のレスポンスデータです。
 */
public class MusicGenreListResponseBean extends BaseResponseBean {

	private static final long serialVersionUID = -3889730593297547611L;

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
		 * Null until set; null and an empty array are distinct.
		 */
		private Music_genre_info[] genre_info;

		public Integer getTotal_count() {
			return total_count;
		}

		public void setTotal_count(Integer total_count) {
			this.total_count = total_count;
		}

		public Music_genre_info[] getGenre_info() {
			return genre_info;
		}

		public void setGenre_info(Music_genre_info[] genre_info) {
			this.genre_info = genre_info;
		}
	}

	public static class Music_genre_info {
		/**
		 * The genre id is a String, unlike the Integer ids in the album and playlist beans here,
		 * so it must be compared with equals rather than ==.
		 */
		private String genre_id;
		private String genre_nm;

		public String getGenre_id() {
			return genre_id;
		}

		public void setGenre_id(String genre_id) {
			this.genre_id = genre_id;
		}

		public String getGenre_nm() {
			return genre_nm;
		}

		public void setGenre_nm(String genre_nm) {
			this.genre_nm = genre_nm;
		}
	}
}
