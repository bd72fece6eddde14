/*
 * Defines Activity_list_info, a Serializable holder for an activity's type code, date string and
 * nickname; the outer bean declares no data field beyond what it inherits.
 */
package com.brinoren.sfs.libapi.bean.response;

import java.io.Serializable;

/**
 * マイページのアクティビティ一覧のレスポンスデータ
 */
public class FCTActivityListResponseBean extends BaseResponseBean {
	private static final long serialVersionUID = 389200093918311900L;

	/** アクティビティ情報 */
	public static class Activity_list_info implements Serializable {
		private static final long serialVersionUID = 1643842439661072804L;

		/**
		 * Integer wrapper, so a missing type reads as null rather than 0; unboxing it without a
		 * check throws NullPointerException.
		 */
		private Integer activity_type;
		private String activity_date;
		private String nickname;

		public Integer getActivity_type() {
			return activity_type;
		}
		public void setActivity_type(Integer activity_type) {
			this.activity_type = activity_type;
		}

		public String getActivity_date() {
			return activity_date;
		}
		public void setActivity_date(String activity_date) {
			this.activity_date = activity_date;
		}

		public String getNickname() {
			return nickname;
		}
		public void setNickname(String nickname) {
			this.nickname = nickname;
		}
	}
}
