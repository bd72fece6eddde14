/*
 * Holds a user search response: the inherited header plus a serializable data block with a total
 * count and a user_info array. The setters fill it during decoding, and the count getter turns a
 * missing value into zero.
 */
package com.brinoren.sfs.libapi.bean.response.renewal;

import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;
import com.brinoren.sfs.libapi.bean.renewal.data.user_info;
import java.io.Serializable;

/**
 * ユーザー検索(v2)のレスポンスデータ
 */
public class SearchUserV2ResponseBean extends BaseResponseBean {
	private static final long serialVersionUID = 6215408361797342195L;

	private DataAttr data;

	public DataAttr getData() {
		return data;
	}
	public void setData(DataAttr data) {
		this.data = data;
	}

	public static class DataAttr implements Serializable {
		private static final long serialVersionUID = -4870216439851207563L;

		private Integer total_count;
		private user_info[] user_list;

		/**
		 * An absent count reads as 0; the user array has no default, so it can be null even when
		 * the count is 0.
		 */
		public Integer getTotal_count() {
			return total_count != null ? total_count : 0;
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
