package com.brinoren.sfs.libapi.bean.response.renewal;

import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;
import com.brinoren.sfs.libapi.bean.renewal.data.hash_tag_info;

/**
 * [com.brinoren.sfs.libapi.request.GetFCTTagListV2Request]
 * のレスポンスデータです。
 */
public class GetFCTTagListV2ResponseBean extends BaseResponseBean {

	private static final long serialVersionUID = 3936139140984296278L;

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
		private hash_tag_info[] hash_tag_list;

		public Integer getTotal_count() {
			return total_count;
		}

		public void setTotal_count(Integer total_count) {
			this.total_count = total_count;
		}

		public hash_tag_info[] getHash_tag_list() {
			return hash_tag_list;
		}

		public void setHash_tag_list(hash_tag_info[] hash_tag_list) {
			this.hash_tag_list = hash_tag_list;
		}
	}
}
