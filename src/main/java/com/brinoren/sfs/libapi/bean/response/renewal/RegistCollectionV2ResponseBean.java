/*
 * Carries the response of registering a collection: the inherited header from BaseResponseBean
 * plus a data block whose single field is the new collection's ID, filled in through the setters
 * when JSON is decoded.
 */
package com.brinoren.sfs.libapi.bean.response.renewal;

import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;

/**
 * コレクション登録(v2)のレスポンスデータ
 */
public class RegistCollectionV2ResponseBean extends BaseResponseBean {

	private DataAttr data;

	public DataAttr getData() {
		return data;
	}

	public void setData(DataAttr data) {
		this.data = data;
	}

	public static class DataAttr {
		/** 登録したコレクションのID */
		private Integer collection_id;

		public Integer getCollection_id() {
			return collection_id;
		}

		public void setCollection_id(Integer collection_id) {
			this.collection_id = collection_id;
		}
	}
}
