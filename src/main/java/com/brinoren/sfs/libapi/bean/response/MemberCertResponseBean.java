/*
 * Holds membership card data: the data object carries the member's id, nickname, icon and
 * admission date as given, plus an array of Children entries that each hold only a nickname.
 */
package com.brinoren.sfs.libapi.bean.response;

import java.io.Serializable;

/**
 * 会員証情報のレスポンスデータ
 */
public class MemberCertResponseBean extends BaseResponseBean {
	private static final long serialVersionUID = -3031739649751126259L;

	private DataAttr data;

	public DataAttr getData() {
		return data;
	}
	public void setData(DataAttr data) {
		this.data = data;
	}

	public static class DataAttr implements Serializable {
		private static final long serialVersionUID = 1968498994475221685L;

		private Integer membership_id;
		private String nickname;
		private String icon;
		/**
		 * Kept as the raw string; no date parsing or format check happens in this class.
		 */
		private String admission_date;
		/**
		 * The array reference is stored and returned as is, not copied, so edits through it change
		 * this object; it is null, not empty, when never set.
		 */
		private Children[] children;

		public Integer getMembership_id() {
			return membership_id;
		}
		public void setMembership_id(Integer membership_id) {
			this.membership_id = membership_id;
		}

		public String getNickname() {
			return nickname;
		}
		public void setNickname(String nickname) {
			this.nickname = nickname;
		}

		public String getIcon() {
			return icon;
		}
		public void setIcon(String icon) {
			this.icon = icon;
		}

		public String getAdmission_date() {
			return admission_date;
		}
		public void setAdmission_date(String admission_date) {
			this.admission_date = admission_date;
		}

		public Children[] getChildren() {
			return children;
		}
		public void setChildren(Children[] children) {
			this.children = children;
		}
	}

	/** 家族会員 */
	public static class Children implements Serializable {
		private static final long serialVersionUID = -2160002831890416053L;

		private String nickname;

		public String getNickname() {
			return nickname;
		}
		public void setNickname(String nickname) {
			this.nickname = nickname;
		}
	}
}
