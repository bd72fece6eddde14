/*
 * Response for a book series list: the data holds a total count and an array of BookInfo entries,
 * with BookInfo nested inside DataAttr. Each entry holds a title, a composed-info string, a small
 * image URL and two Integer codes.
 */
package com.brinoren.sfs.libapi.bean.response;

/**
 * [com.brinoren.sfs.libapi.request.BookSeriesListRequest]
 * のレスポンスデータです。
 */
public class BookSeriesListResponseBean extends BaseResponseBean {

	private static final long serialVersionUID = 4172248016582191922L;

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
		 * total_count is held separately from this array, and nothing here checks that it equals
		 * the array's length.
		 */
		private BookInfo[] book_info;

		public Integer getTotal_count() {
			return total_count;
		}

		public void setTotal_count(Integer total_count) {
			this.total_count = total_count;
		}

		/**
		 * Returns the stored array itself.
		 */
		public BookInfo[] getBook_info() {
			return book_info;
		}

		public void setBook_info(BookInfo[] book_info) {
			this.book_info = book_info;
		}

		/**
		 * Unlike the series detail entries, each BookInfo carries no contents_id field.
		 */
		public static class BookInfo {
			private String bseries_title;
			private String composed_info;
			private String image_small_url;
			/**
			 * condition and free_flg are numeric codes whose values this class does not interpret.
			 */
			private Integer condition;
			private Integer free_flg;

			public String getBseries_title() {
				return bseries_title;
			}

			public void setBseries_title(String bseries_title) {
				this.bseries_title = bseries_title;
			}

			public String getComposed_info() {
				return composed_info;
			}

			public void setComposed_info(String composed_info) {
				this.composed_info = composed_info;
			}

			public String getImage_small_url() {
				return image_small_url;
			}

			public void setImage_small_url(String image_small_url) {
				this.image_small_url = image_small_url;
			}

			public Integer getCondition() {
				return condition;
			}

			public void setCondition(Integer condition) {
				this.condition = condition;
			}

			public Integer getFree_flg() {
				return free_flg;
			}

			public void setFree_flg(Integer free_flg) {
				this.free_flg = free_flg;
			}
		}
	}
}
