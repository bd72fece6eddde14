package com.brinoren.sfs.libapi.bean.response;

/**
 * [com.brinoren.sfs.libapi.request.RegistNotificationHistoryRequest]
 * のレスポンスデータです。
 */
public class RegistNotificationHistoryResponseBean extends BaseResponseBean {

	private static final long serialVersionUID = 894864735984817298L;

	private DataAttr data;

	public DataAttr getData() {
		return data;
	}

	public void setData(DataAttr data) {
		this.data = data;
	}

	public static class DataAttr {
		private String unread_count;

		public String getUnread_count() {
			return unread_count;
		}

		public void setUnread_count(String unread_count) {
			this.unread_count = unread_count;
		}
	}
}
