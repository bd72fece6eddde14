/*
 * Models the tag list reply: DataAttr holds post_tag_max and an array of Hash_tag_info entries,
 * each with an item sequence number, a tag name and a selected value.
 */
package com.brinoren.sfs.libapi.bean.response;

/**
 * [com.brinoren.sfs.libapi.request.FCTTagListRequest]
 * のレスポンスデータです。
 */
public class FCTTagListResponseBean extends BaseResponseBean {

	private static final long serialVersionUID = 841149444252863025L;

	private DataAttr data;

	public DataAttr getData() {
		return data;
	}

	public void setData(DataAttr data) {
		this.data = data;
	}

	public static class DataAttr {
		/**
		 * Stored as given; no code here limits the tag array or a selection to this number.
		 */
		private Integer post_tag_max;
		private Hash_tag_info[] hash_tag_info;

		public Integer getPost_tag_max() {
			return post_tag_max;
		}

		public void setPost_tag_max(Integer post_tag_max) {
			this.post_tag_max = post_tag_max;
		}

		public Hash_tag_info[] getHash_tag_info() {
			return hash_tag_info;
		}

		public void setHash_tag_info(Hash_tag_info[] hash_tag_info) {
			this.hash_tag_info = hash_tag_info;
		}
	}

	/**
	 * A nested type of this bean, distinct from the imported hash_tag_info used in
	 * GetFCTRecommendedFollowResponseBean; the two types are not interchangeable.
	 */
	public static class Hash_tag_info {
		/** アイテム管理SEQ */
		private Integer item_seq;
		private String hash_tag_nm;
		private Integer selected;

		public Integer getItem_seq() {
			return item_seq;
		}

		public void setItem_seq(Integer item_seq) {
			this.item_seq = item_seq;
		}

		public String getHash_tag_nm() {
			return hash_tag_nm;
		}

		public void setHash_tag_nm(String hash_tag_nm) {
			this.hash_tag_nm = hash_tag_nm;
		}

		public Integer getSelected() {
			return selected;
		}

		public void setSelected(Integer selected) {
			this.selected = selected;
		}
	}
}
