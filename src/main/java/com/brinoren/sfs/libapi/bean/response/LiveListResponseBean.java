/*
 * Holds a live list response: the data object carries a total count and an array of entries of the
 * imported live type.
 */
package com.brinoren.sfs.libapi.bean.response;

import com.brinoren.sfs.libapi.bean.renewal.data.live;
import java.io.Serializable;

/**
 * ライブ一覧のレスポンスデータ
 */
public class LiveListResponseBean extends BaseResponseBean {
	private static final long serialVersionUID = 4071058921219308632L;

	private DataAttr data;

	public DataAttr getData() {
		return data;
	}
	public void setData(DataAttr data) {
		this.data = data;
	}

	public static class DataAttr implements Serializable {
		private static final long serialVersionUID = 3081653207931456153L;

		private Integer total_count;
		private live[] live_info;

		public Integer getTotal_count() {
			// A missing total_count reads as 0, so callers can unbox it without a null check; the
			// stored field itself stays null.
			return total_count != null ? total_count : 0;
		}
		public void setTotal_count(Integer total_count) {
			this.total_count = total_count;
		}

		public live[] getLive_info() {
			return live_info;
		}
		public void setLive_info(live[] live_info) {
			this.live_info = live_info;
		}
	}
}
