/*
 * Response bean for the genre list. Its data object carries an array of genre entries typed as the
 * library's GenreListResponseBean.key_info.
 */
package com.brinoren.sfs.tenant.module.genrelist.bean;

import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;
import com.brinoren.sfs.libapi.bean.response.GenreListResponseBean;

import java.io.Serializable;

/**
 * ジャンル一覧のレスポンス（data.key_info にジャンルの並び）
 */
public class GenreListDataResponseBean extends BaseResponseBean {

	private static final long serialVersionUID = 6001981517209933446L;

	/**
	 * Null when the response has no data object; GenreListFragment checks it before reading
	 * key_info.
	 */
	private DataAttr data;

	public DataAttr getData() {
		return data;
	}

	public void setData(DataAttr data) {
		this.data = data;
	}

	public static class DataAttr implements Serializable {

		private static final long serialVersionUID = -4101360546151417012L;

		/**
		 * May be null; GenreListFragment then shows only its fixed first row.
		 */
		private GenreListResponseBean.key_info[] key_info;

		public GenreListResponseBean.key_info[] getKey_info() {
			return key_info;
		}

		public void setKey_info(GenreListResponseBean.key_info[] key_info) {
			this.key_info = key_info;
		}
	}
}
