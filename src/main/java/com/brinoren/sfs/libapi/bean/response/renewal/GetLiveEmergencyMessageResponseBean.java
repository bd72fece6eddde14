/*
 * Wraps a single message string in a DataAttr under the data field, and both the DataAttr and the
 * string stay null until they are set.
 */
package com.brinoren.sfs.libapi.bean.response.renewal;

import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;

public class GetLiveEmergencyMessageResponseBean extends BaseResponseBean {

	private DataAttr data;

	public DataAttr getData() {
		return data;
	}

	public void setData(DataAttr data) {
		this.data = data;
	}

	public static class DataAttr {
		/** 緊急情報文章 */
		private String live_emergency_message;

		public String getLive_emergency_message() {
			return live_emergency_message;
		}

		public void setLive_emergency_message(String live_emergency_message) {
			this.live_emergency_message = live_emergency_message;
		}
	}
}
