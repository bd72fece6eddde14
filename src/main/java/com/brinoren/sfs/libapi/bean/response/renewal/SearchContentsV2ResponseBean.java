/*
 * Holds a content search result: DataAttr keeps an array of contents_info entries and a separate
 * total_count. Nothing here ties total_count to the array's length, so the two can differ, and
 * either can be null.
 */
package com.brinoren.sfs.libapi.bean.response.renewal;

import com.brinoren.sfs.libapi.bean.renewal.data.contents_info;
import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;

public class SearchContentsV2ResponseBean extends BaseResponseBean {

	private static final long serialVersionUID = -1806055627132029174L;
	private DataAttr data;

	public DataAttr getData() {
		return data;
	}

	public void setData(DataAttr data) {
		this.data = data;
	}

	public static class DataAttr {
		/** コンテンツリスト */
		private contents_info[] contents_list;
		/**
		 * Boxed and unset by default, so getTotal_count returns null until setTotal_count is
		 * called.
		 */
		private Integer total_count;

		/**
		 * Returns the stored array itself, not a copy.
		 */
		public contents_info[] getContents_list() {
			return contents_list;
		}

		public void setContents_list(contents_info[] contents_list) {
			this.contents_list = contents_list;
		}

		public Integer getTotal_count() {
			return total_count;
		}

		public void setTotal_count(Integer total_count) {
			this.total_count = total_count;
		}
	}
}
