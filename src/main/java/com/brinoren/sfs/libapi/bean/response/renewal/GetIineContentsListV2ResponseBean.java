/*
 * Carries the liked contents list reply: DataAttr holds an array of contents_info entries, with no
 * total count.
 */
package com.brinoren.sfs.libapi.bean.response.renewal;

import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;
import com.brinoren.sfs.libapi.bean.renewal.data.contents_info;

/**
 * いいねしたコンテンツ一覧(V2)のレスポンス
 */
public class GetIineContentsListV2ResponseBean extends BaseResponseBean {
	private static final long serialVersionUID = -188251238653199892L;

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
		private contents_info[] contents_list;

		public contents_info[] getContents_list() {
			return contents_list;
		}

		public void setContents_list(contents_info[] contents_list) {
			this.contents_list = contents_list;
		}
	}
}
