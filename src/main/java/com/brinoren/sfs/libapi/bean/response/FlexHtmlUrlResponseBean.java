/*
 * Carries one URL string inside DataAttr as its reply's data part; getData returns null until
 * setData is called, and getUrl likewise until setUrl is called.
 */
package com.brinoren.sfs.libapi.bean.response;

/**
 * [com.brinoren.sfs.libapi.request.FlexHtmlUrlRequest]
 * のレスポンスデータです。
 */
public class FlexHtmlUrlResponseBean extends BaseResponseBean {

	private static final long serialVersionUID = -1980565280475992789L;

	private DataAttr data;

	public DataAttr getData() {
		return data;
	}

	public void setData(DataAttr data) {
		this.data = data;
	}

	public static class DataAttr {
		private String url;

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}
	}
}
