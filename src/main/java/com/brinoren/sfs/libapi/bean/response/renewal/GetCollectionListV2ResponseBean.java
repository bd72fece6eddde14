/*
 * Carries a collection list reply whose DataAttr pairs a total count with an array of
 * collection_info entries, read through getData(). Both values are set only through their setters.
 */
package com.brinoren.sfs.libapi.bean.response.renewal;

import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;
import com.brinoren.sfs.libapi.bean.renewal.data.collection_info;

/**
 * コレクション一覧(V2)のレスポンス
 */
public class GetCollectionListV2ResponseBean extends BaseResponseBean {
	private static final long serialVersionUID = 481669191485987972L;

	private DataAttr data;

	public DataAttr getData() {
		return data;
	}

	public void setData(DataAttr data) {
		this.data = data;
	}

	public static class DataAttr {
		/** 合計数 */
		private Integer total_count;
		/**
		 * The array length and total_count are stored separately, and nothing here keeps them
		 * equal.
		 */
		private collection_info[] collection_list;

		public Integer getTotal_count() {
			return total_count;
		}

		public void setTotal_count(Integer total_count) {
			this.total_count = total_count;
		}

		public collection_info[] getCollection_list() {
			return collection_list;
		}

		public void setCollection_list(collection_info[] collection_list) {
			this.collection_list = collection_list;
		}
	}
}
