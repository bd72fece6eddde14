/*
 * Holds a feed search response: the inherited header plus a serializable data block with a total
 * count and a feed_info array. The setters fill it during JSON decoding, and the count getter
 * turns a missing value into zero.
 */
package com.brinoren.sfs.libapi.bean.response.renewal;

import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;
import com.brinoren.sfs.libapi.bean.renewal.data.feed_info;
import java.io.Serializable;

/**
 * フィード検索(v2)のレスポンスデータ
 */
public class SearchFeedV2ResponseBean extends BaseResponseBean {
	private static final long serialVersionUID = 3967523337749422304L;

	private DataAttr data;

	public DataAttr getData() {
		return data;
	}
	public void setData(DataAttr data) {
		this.data = data;
	}

	public static class DataAttr implements Serializable {
		private static final long serialVersionUID = -2141489895795790249L;

		private Integer total_count;
		private feed_info[] feed_list;

		/**
		 * A count missing from the response reads as 0, so callers can compare it without a null
		 * check; the feed array has no such default and may be null.
		 */
		public Integer getTotal_count() {
			return total_count != null ? total_count : 0;
		}
		public void setTotal_count(Integer total_count) {
			this.total_count = total_count;
		}

		public feed_info[] getFeed_list() {
			return feed_list;
		}
		public void setFeed_list(feed_info[] feed_list) {
			this.feed_list = feed_list;
		}
	}
}
