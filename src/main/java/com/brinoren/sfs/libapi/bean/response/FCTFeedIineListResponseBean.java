/*
 * Models the iine list for a feed: DataAttr pairs a total_count with an array of Iine_list_info
 * rows, each giving a member's id, owner value, icon and nickname.
 */
package com.brinoren.sfs.libapi.bean.response;

/**
 * [com.brinoren.sfs.libapi.request.FCTFeedIineListRequest]
 * のレスポンスデータです。
 */
public class FCTFeedIineListResponseBean extends BaseResponseBean {

	private static final long serialVersionUID = 716129350297054934L;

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
		 * No code here links this array's length to total_count, so treat the two as independent
		 * values.
		 */
		private Iine_list_info[] iine_list_info;

		public Integer getTotal_count() {
			return total_count;
		}

		public void setTotal_count(Integer total_count) {
			this.total_count = total_count;
		}

		public Iine_list_info[] getIine_list_info() {
			return iine_list_info;
		}

		public void setIine_list_info(Iine_list_info[] iine_list_info) {
			this.iine_list_info = iine_list_info;
		}
	}

	/**
	 * Declared next to DataAttr, not inside it, so its full name is
	 * FCTFeedIineListResponseBean.Iine_list_info; all four fields start as null.
	 */
	public static class Iine_list_info {
		private Integer membership_id;
		private Integer owner;
		private String icon;
		private String nickname;

		public Integer getMembership_id() {
			return membership_id;
		}

		public void setMembership_id(Integer membership_id) {
			this.membership_id = membership_id;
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
	}
}
