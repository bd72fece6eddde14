/*
 * Carries a single country code string inside a Serializable DataAttr as the data part of its
 * reply.
 */
package com.brinoren.sfs.libapi.bean.response;

import java.io.Serializable;

/**
 * 国コード取得のレスポンスデータ
 */
public class GetCountryCdResponseBean extends BaseResponseBean {
	private static final long serialVersionUID = -106880262171236592L;

	private DataAttr data;

	public DataAttr getData() {
		return data;
	}
	public void setData(DataAttr data) {
		this.data = data;
	}

	public static class DataAttr implements Serializable {
		private static final long serialVersionUID = 298251025497279909L;

		/**
		 * Kept as a raw string; nothing here checks its length or format.
		 */
		private String country_cd;

		public String getCountry_cd() {
			return country_cd;
		}
		public void setCountry_cd(String country_cd) {
			this.country_cd = country_cd;
		}
	}
}
