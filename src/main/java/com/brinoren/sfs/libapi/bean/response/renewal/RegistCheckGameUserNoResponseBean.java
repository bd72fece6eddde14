/*
 * Carries the game user number check reply, with the game user id and the server time inside
 * DataAttr.
 */
package com.brinoren.sfs.libapi.bean.response.renewal;

import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;

/**
 * ゲームユーザー番号確認のレスポンス
 */
public class RegistCheckGameUserNoResponseBean extends BaseResponseBean {
	private static final long serialVersionUID = 566599813598005714L;

	private DataAttr data;

	public DataAttr getData() {
		return data;
	}

	public void setData(DataAttr data) {
		this.data = data;
	}

	public static class DataAttr {
		/** ゲームのユーザーID */
		private Integer user_id;
		/** サーバ時刻 (UNIX秒) */
		private String unix_time_stamp;

		public Integer getUser_id() {
			return user_id;
		}

		public void setUser_id(Integer user_id) {
			this.user_id = user_id;
		}

		/**
		 * Held as a String rather than a number, so callers must parse it before doing any time
		 * arithmetic.
		 */
		public String getUnix_time_stamp() {
			return unix_time_stamp;
		}

		public void setUnix_time_stamp(String unix_time_stamp) {
			this.unix_time_stamp = unix_time_stamp;
		}
	}
}
