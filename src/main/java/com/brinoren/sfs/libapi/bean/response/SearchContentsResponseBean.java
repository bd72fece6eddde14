/*
 * Response bean whose data member holds a DataAttr wrapping an array of Search_result_info
 * entries, each with an Integer contents_id and four strings. Every getter returns the stored
 * value as it is, so the array, its elements and any field can be null.
 */
package com.brinoren.sfs.libapi.bean.response;

/**
 * [com.brinoren.sfs.libapi.request.SearchContentsRequest]
 * のレスポンスデータです。
 */
public class SearchContentsResponseBean extends BaseResponseBean {

	private static final long serialVersionUID = 3038290568443773383L;

	private DataAttr data;

	public DataAttr getData() {
		return data;
	}

	public void setData(DataAttr data) {
		this.data = data;
	}

	public static class DataAttr {
		/**
		 * The getter hands back this same array reference, so any change a caller makes to its
		 * elements is seen by every later reader of this bean.
		 */
		private Search_result_info[] search_result_info;

		public Search_result_info[] getSearch_result_info() {
			return search_result_info;
		}

		public void setSearch_result_info(Search_result_info[] search_result_info) {
			this.search_result_info = search_result_info;
		}
	}

	/**
	 * One search result entry. It is static, so instances can be created without an enclosing
	 * bean.
	 */
	public static class Search_result_info {
		/** コンテンツID */
		private Integer contents_id;
		private String title;
		private String composed_info;
		private String image_big_url;
		private String image_small_url;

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

		public String getComposed_info() {
			return composed_info;
		}

		public void setComposed_info(String composed_info) {
			this.composed_info = composed_info;
		}

		public String getImage_big_url() {
			return image_big_url;
		}

		public void setImage_big_url(String image_big_url) {
			this.image_big_url = image_big_url;
		}

		public String getImage_small_url() {
			return image_small_url;
		}

		public void setImage_small_url(String image_small_url) {
			this.image_small_url = image_small_url;
		}
	}
}
