/*
 * Models the recommended-follow reply: DataAttr carries two independent arrays, one of
 * hash_tag_info and one of user_info, both types imported from the renewal data package.
 */
package com.brinoren.sfs.libapi.bean.response;

import com.brinoren.sfs.libapi.bean.renewal.data.user_info;
import com.brinoren.sfs.libapi.bean.renewal.data.hash_tag_info;

/**
 * [com.brinoren.sfs.libapi.request.GetFCTRecommendedFollowRequest]
 * のレスポンスデータです。
 */
public class GetFCTRecommendedFollowResponseBean extends BaseResponseBean {

	private static final long serialVersionUID = 1143671791781509660L;

	private DataAttr data;

	public DataAttr getData() {
		return data;
	}

	public void setData(DataAttr data) {
		this.data = data;
	}

	public static class DataAttr {
		/**
		 * This hash_tag_info is the imported type, not FCTTagListResponseBean.Hash_tag_info;
		 * either array may be null if it was never set.
		 */
		private hash_tag_info[] hash_tag_list;
		private user_info[] user_list;

		public hash_tag_info[] getHash_tag_list() {
			return hash_tag_list;
		}

		public void setHash_tag_list(hash_tag_info[] hash_tag_list) {
			this.hash_tag_list = hash_tag_list;
		}

		public user_info[] getUser_list() {
			return user_list;
		}

		public void setUser_list(user_info[] user_list) {
			this.user_list = user_list;
		}
	}
}
