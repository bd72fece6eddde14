/*
 * Carries a stamp list reply: DataAttr holds an array of stamp_info entries, each with a stamp's
 * numeric id and its URL. There is no total count.
 */
package com.brinoren.sfs.libapi.bean.response.renewal;

import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;

/**
 * [com.brinoren.sfs.libapi.request.GetStampListV2Request]
 * のレスポンスデータです。
 */
public class GetStampListV2ResponseBean extends BaseResponseBean {

	private static final long serialVersionUID = -4277922923608849898L;

	private DataAttr data;

	public DataAttr getData() {
		return data;
	}

	public void setData(DataAttr data) {
		this.data = data;
	}

	public static class DataAttr {
		/**
		 * Null when the reply omits the list, so callers must check before looping.
		 */
		private stamp_info[] stamp_list;

		public stamp_info[] getStamp_list() {
			return stamp_list;
		}

		public void setStamp_list(stamp_info[] stamp_list) {
			this.stamp_list = stamp_list;
		}
	}

	/**
	 * The id is a boxed Integer, so a missing id reads as null rather than 0.
	 */
	public static class stamp_info {
		private Integer stamp_id;
		private String stamp_url;

		public Integer getStamp_id() {
			return stamp_id;
		}

		public void setStamp_id(Integer stamp_id) {
			this.stamp_id = stamp_id;
		}

		public String getStamp_url() {
			return stamp_url;
		}

		public void setStamp_url(String stamp_url) {
			this.stamp_url = stamp_url;
		}
	}
}
