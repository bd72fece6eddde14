/*
 * Defines key_info, a Serializable pair of an Integer key id and a key name; the outer bean
 * declares no data field of its own.
 */
package com.brinoren.sfs.libapi.bean.response;

import java.io.Serializable;

/**
 * ジャンル一覧のレスポンスデータ
 */
public class GenreListResponseBean extends BaseResponseBean {
	private static final long serialVersionUID = 1468348671558538681L;

	/** ジャンルのキー情報 */
	public static class key_info implements Serializable {
		private static final long serialVersionUID = 2166290004505883352L;

		/**
		 * Null when unset, so unboxing it without a check throws NullPointerException.
		 */
		private Integer key_id;
		private String key_nm;

		public Integer getKey_id() {
			return key_id;
		}
		public void setKey_id(Integer key_id) {
			this.key_id = key_id;
		}

		public String getKey_nm() {
			return key_nm;
		}
		public void setKey_nm(String key_nm) {
			this.key_nm = key_nm;
		}
	}
}
