/*
 * Models the collected-users reply: a Serializable DataAttr holds a total_count and an array of
 * the shared user_info type imported from the renewal data package.
 */
package com.brinoren.sfs.libapi.bean.response;

import com.brinoren.sfs.libapi.bean.renewal.data.user_info;
import java.io.Serializable;

/**
 * コレクションしたユーザー一覧のレスポンスデータ
 */
public class GetCollectionUserListResponseBean extends BaseResponseBean {
	private static final long serialVersionUID = -2384641734352797769L;

	private DataAttr data;

	public DataAttr getData() {
		return data;
	}
	public void setData(DataAttr data) {
		this.data = data;
	}

	public static class DataAttr implements Serializable {
		private static final long serialVersionUID = 1818786070114145970L;

		private Integer total_count;
		/**
		 * Elements are of the imported user_info type, so changes to that class change this
		 * reply's entries; the getter returns this array itself.
		 */
		private user_info[] user_list;

		public Integer getTotal_count() {
			return total_count;
		}
		public void setTotal_count(Integer total_count) {
			this.total_count = total_count;
		}

		public user_info[] getUser_list() {
			return user_list;
		}
		public void setUser_list(user_info[] user_list) {
			this.user_list = user_list;
		}
	}
}
