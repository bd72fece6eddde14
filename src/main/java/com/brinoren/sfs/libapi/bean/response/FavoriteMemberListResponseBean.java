/*
 * Models the favorite users reply: DataAttr wraps one array of Favorite_member_info, each entry
 * holding a member id, a nickname and an icon URL.
 */
package com.brinoren.sfs.libapi.bean.response;

/**
 * お気に入りユーザー一覧のレスポンス
 */
public class FavoriteMemberListResponseBean extends BaseResponseBean {
	private static final long serialVersionUID = 94304821064172416L;

	private DataAttr data;

	public DataAttr getData() {
		return data;
	}

	public void setData(DataAttr data) {
		this.data = data;
	}

	public static class DataAttr {
		/** お気に入りユーザー */
		private Favorite_member_info[] favorite_member_info;

		/**
		 * Returns the array held by the bean, not a copy. A null result means the array was never
		 * set, while an empty array means it was set with no entries.
		 */
		public Favorite_member_info[] getFavorite_member_info() {
			return favorite_member_info;
		}

		public void setFavorite_member_info(Favorite_member_info[] favorite_member_info) {
			this.favorite_member_info = favorite_member_info;
		}
	}

	/**
	 * Its fields are wrappers and strings, so each reads as null until set.
	 */
	public static class Favorite_member_info {
		/** 会員番号 */
		private Integer membership_id;
		/** ニックネーム */
		private String nickname;
		/** アイコンURL */
		private String icon;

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
	}
}
