/*
 * Carries the data part of a download-URL reply: a DataAttr holding the URL string and a download
 * number, each set and read through its own accessor pair.
 */
package com.brinoren.sfs.libapi.bean.response;

/**
 * [com.brinoren.sfs.libapi.request.DownloadURLRequest]
 * のレスポンスデータです。
 */
public class DownloadURLResponseBean extends BaseResponseBean {

	private static final long serialVersionUID = 2102316914989311829L;

	private DataAttr data;

	public DataAttr getData() {
		return data;
	}

	public void setData(DataAttr data) {
		this.data = data;
	}

	public static class DataAttr {
		private String url;
		/**
		 * Primitive int, so it reads as 0 until set rather than null.
		 */
		private int download_no;

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public int GetDownload_no() {
			return download_no;
		}

		public void setDownload_no(int download_no) {
			this.download_no = download_no;
		}
	}
}
