/*
 * Holds the live detail response: the data object wraps a single Live_detail_info carrying a title
 * and an external URL. Each level is a plain mutable holder whose getters return exactly what the
 * setters stored, and null when nothing was set.
 */
package com.brinoren.sfs.libapi.bean.response;

import java.io.Serializable;

/**
 * ライブ詳細のレスポンスデータ
 */
public class LiveDetailResponseBean extends BaseResponseBean {
	/**
	 * Fixed stream identifier; changing it makes instances serialized under the old value fail to
	 * deserialize.
	 */
	private static final long serialVersionUID = 1911169109816080570L;

	private DataAttr data;

	public DataAttr getData() {
		return data;
	}
	public void setData(DataAttr data) {
		this.data = data;
	}

	public static class DataAttr implements Serializable {
		private static final long serialVersionUID = 1985487146996847006L;

		private Live_detail_info live_detail_info;

		public Live_detail_info getLive_detail_info() {
			return live_detail_info;
		}
		public void setLive_detail_info(Live_detail_info live_detail_info) {
			this.live_detail_info = live_detail_info;
		}
	}

	/** ライブ詳細情報 */
	public static class Live_detail_info implements Serializable {
		private static final long serialVersionUID = -4216530222977799294L;

		private String title;
		private String external_url;

		public String getTitle() {
			return title;
		}
		public void setTitle(String title) {
			this.title = title;
		}

		public String getExternal_url() {
			return external_url;
		}
		public void setExternal_url(String external_url) {
			this.external_url = external_url;
		}
	}
}
