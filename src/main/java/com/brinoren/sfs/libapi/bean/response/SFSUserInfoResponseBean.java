/*
 * Response bean whose data member holds a DataAttr of user profile values: strings for names,
 * profile text, icon and city, and Integer codes and counts. Five Integer getters replace null
 * with 0, while all other getters return their field as stored. Which getter a caller uses
 * therefore decides whether it can ever see null.
 */
package com.brinoren.sfs.libapi.bean.response;

import java.io.Serializable;

/**
 * ユーザー情報のレスポンスデータ
 */
public class SFSUserInfoResponseBean extends BaseResponseBean {
	private static final long serialVersionUID = 2613784220661314868L;

	private DataAttr data;

	public DataAttr getData() {
		return data;
	}
	public void setData(DataAttr data) {
		this.data = data;
	}

	public static class DataAttr implements Serializable {
		private static final long serialVersionUID = 482620262012729536L;

		private String username;
		private String nickname;
		private String profile;
		private String icon;
		private Integer icon_id;
		private Integer ext_sex;
		private Integer ext_birthday;
		private String ext_city;
		private Integer profile_private_flg;
		private Integer post_count;
		private Integer favorite_count;
		private Integer favorite_selected;
		private Integer block_selected;

		public String getUsername() {
			return username;
		}
		public void setUsername(String username) {
			this.username = username;
		}

		public String getNickname() {
			return nickname;
		}
		public void setNickname(String nickname) {
			this.nickname = nickname;
		}

		public String getProfile() {
			return profile;
		}
		public void setProfile(String profile) {
			this.profile = profile;
		}

		public String getIcon() {
			return icon;
		}
		public void setIcon(String icon) {
			this.icon = icon;
		}

		public Integer getIcon_id() {
			return icon_id;
		}
		public void setIcon_id(Integer icon_id) {
			this.icon_id = icon_id;
		}

		public Integer getExt_sex() {
			return ext_sex;
		}
		public void setExt_sex(Integer ext_sex) {
			this.ext_sex = ext_sex;
		}

		/**
		 * Plain Integer with no defaulting, unlike the flags and counts below, so it returns null
		 * when unset.
		 */
		public Integer getExt_birthday() {
			return ext_birthday;
		}
		public void setExt_birthday(Integer ext_birthday) {
			this.ext_birthday = ext_birthday;
		}

		public String getExt_city() {
			return ext_city;
		}
		public void setExt_city(String ext_city) {
			this.ext_city = ext_city;
		}

		/**
		 * Returns 0 when the field is null: with nothing set, getProfile_private_flg() yields 0
		 * rather than null, so unboxing it is safe. The field itself stays null.
		 */
		public Integer getProfile_private_flg() {
			return profile_private_flg != null ? profile_private_flg : 0;
		}
		/**
		 * Storing null is allowed, and the getter still reports 0, so an unset value and an
		 * explicit 0 look the same to getter callers.
		 */
		public void setProfile_private_flg(Integer profile_private_flg) {
			this.profile_private_flg = profile_private_flg;
		}

		/**
		 * Same null-to-0 rule, so a missing count reads as 0.
		 */
		public Integer getPost_count() {
			return post_count != null ? post_count : 0;
		}
		public void setPost_count(Integer post_count) {
			this.post_count = post_count;
		}

		public Integer getFavorite_count() {
			return favorite_count != null ? favorite_count : 0;
		}
		public void setFavorite_count(Integer favorite_count) {
			this.favorite_count = favorite_count;
		}

		/**
		 * Same null-to-0 rule as the flags and counts above.
		 */
		public Integer getFavorite_selected() {
			return favorite_selected != null ? favorite_selected : 0;
		}
		public void setFavorite_selected(Integer favorite_selected) {
			this.favorite_selected = favorite_selected;
		}

		/**
		 * Same null-to-0 rule, so an unset value and an explicit 0 are indistinguishable through
		 * this getter.
		 */
		public Integer getBlock_selected() {
			return block_selected != null ? block_selected : 0;
		}
		public void setBlock_selected(Integer block_selected) {
			this.block_selected = block_selected;
		}
	}
}
