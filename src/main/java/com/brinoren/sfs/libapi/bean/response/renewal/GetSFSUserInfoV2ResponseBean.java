/*
 * Holds a user profile result: DataAttr combines single profile values with arrays of user_info,
 * badge_info, hash_tag_info and messagecard_info, each stored next to its own count field. Counts
 * and arrays are set independently, so nothing here keeps a count equal to its array's length.
 * Getters return stored values unchanged, except getBadge_id, which returns -1 when no id was set.
 * DataAttr implements Serializable, so when it is serialized every non-null array element must be
 * serializable as well.
 */
package com.brinoren.sfs.libapi.bean.response.renewal;

import com.brinoren.sfs.libapi.bean.renewal.data.badge_info;
import com.brinoren.sfs.libapi.bean.renewal.data.hash_tag_info;
import com.brinoren.sfs.libapi.bean.renewal.data.messagecard_info;
import com.brinoren.sfs.libapi.bean.renewal.data.user_info;
import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;

import java.io.Serializable;

public class GetSFSUserInfoV2ResponseBean extends BaseResponseBean {

	/**
	 * Fixed serial version for the outer bean; DataAttr declares its own.
	 */
	private static final long serialVersionUID = 153073773175938183L;
	private DataAttr data;

	public DataAttr getData() {
		return data;
	}

	public void setData(DataAttr data) {
		this.data = data;
	}

	/**
	 * FAVORITE_SELECTED_OFF (0) and FAVORITE_SELECTED_ON (1) name the values meant for
	 * favorite_selected. The field is a plain Integer, though, and its setter accepts any value or
	 * null.
	 */
	public static class  DataAttr implements Serializable {
		/** 非表示 */
		public final static int  FAVORITE_SELECTED_OFF = 0;
		/** 表示 */
		public final static int FAVORITE_SELECTED_ON = 1;

		/**
		 * Fixed serial version, so field changes do not by themselves change DataAttr's serialized
		 * class identity.
		 */
		private static final long serialVersionUID = 3804071602171874852L;
		/** ユーザ名 */
		private String nickname;
		/** プロフィール画像URL */
		private String icon;
        /** プロフィール画像ID */
		private Integer icon_id;
		/** プロフィール文 */
		private String profile;
		/** お気に入りユーザ数 */
		private Integer favorite_count;
		/** お気に入りリスト取得時の地位更新フラグ*/
		private Integer favorite_selected;
		/** ブロックリスト取得時の地位更新フラグ*/
		private Integer block_selected;
		/** 性別 (0, 1, 2 男、女、その他) **/
		private Integer ext_sex;
		/** 誕生日(yyyyMMdd) **/
		private Integer ext_birthday;
		/** 都道府県 **/
		private String ext_city;
		/** プロフィール非公開フラグ */
		private Integer profile_private_flg;
		/** バッジID */
		private Integer badge_id;
		/** バッジURL */
		private String badge_url;
		/** USERLEVEL */
		private Integer level;
		/** サービスクラス */
		private String service_class;
		/** お気に入りリスト */
		private user_info[] favorite_users;
		/** バッジ所持数 **/
		private Integer badge_count;
		/** バッジリスト */
		private badge_info[] badge_list;
		/** タグ数 */
		private Integer hash_tag_count;
		/** タグリスト */
		private hash_tag_info[] hash_tag_list;
		/** メッセージカード数 */
		private Integer message_card_count;
		/** メッセージカードリスト */
		private messagecard_info[] message_card_list;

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

		public Integer getIcon_id() {
			return icon_id;
		}

		public void setIcon_id(Integer icon_id) {
			this.icon_id = icon_id;
		}

		public String getProfile() {
			return profile;
		}

		public void setProfile(String profile) {
			this.profile = profile;
		}

		public Integer getFavorite_count() {
			return favorite_count;
		}

		public void setFavorite_count(Integer favorite_count) {
			this.favorite_count = favorite_count;
		}

		/**
		 * Returns the raw value. Compare it with FAVORITE_SELECTED_ON or FAVORITE_SELECTED_OFF
		 * only after a null check, because unboxing null throws NullPointerException.
		 */
		public Integer getFavorite_selected() {
			return favorite_selected;
		}

		public void setFavorite_selected(Integer favorite_selected) {
			this.favorite_selected = favorite_selected;
		}

		public Integer getBlock_selected() {
			return block_selected;
		}

		public void setBlock_selected(Integer block_selected) {
			this.block_selected = block_selected;
		}

		/**
		 * The setter has no range check, so values outside the 0, 1, 2 set in the field's comment
		 * pass through unchanged.
		 */
		public Integer getExt_sex() {
			return ext_sex;
		}

		public void setExt_sex(Integer ext_sex) {
			this.ext_sex = ext_sex;
		}

		/**
		 * The birthday is held as an Integer in yyyyMMdd digit order, and neither accessor checks
		 * that the digits form a valid date.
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

		public Integer getProfile_private_flg() {
			return profile_private_flg;
		}

		public void setProfile_private_flg(Integer profile_private_flg) {
			this.profile_private_flg = profile_private_flg;
		}

		/**
		 * A missing id reads as -1, so callers can compare it with an int without unboxing null. A
		 * stored -1 looks the same as an unset id.
		 */
		public Integer getBadge_id() {
		    if (this.badge_id == null) {
		        return -1;
		    }
			return badge_id;
		}

		public void setBadge_id(Integer badge_id) {
			this.badge_id = badge_id;
		}

		public String getBadge_url() {
			return badge_url;
		}

		public void setBadge_url(String badge_url) {
			this.badge_url = badge_url;
		}

		public Integer getLevel() {
			return level;
		}

		public void setLevel(Integer level) {
			this.level = level;
		}

		public void setService_class(String service_class) {
			this.service_class = service_class;
		}

		public String getService_class() {
			return service_class;
		}

		/**
		 * May be null or of any length; favorite_count is stored separately and is not derived
		 * from this array.
		 */
		public user_info[] getFavorite_users() {
			return favorite_users;
		}

		public void setFavorite_users(user_info[] favorite_users) {
			this.favorite_users = favorite_users;
		}

		/**
		 * Set independently of badge_list, so it may differ from that array's length.
		 */
		public Integer getBadge_count() {
			return badge_count;
		}

		public void setBadge_count(Integer badge_count) {
			this.badge_count = badge_count;
		}

		public badge_info[] getBadge_list() {
			return badge_list;
		}

		public void setBadge_list(badge_info[] badge_list) {
			this.badge_list = badge_list;
		}

		/**
		 * Set independently of hash_tag_list; nothing checks the two against each other.
		 */
		public Integer getHash_tag_count() {
			return hash_tag_count;
		}

		public void setHash_tag_count(Integer hash_tag_count) {
			this.hash_tag_count = hash_tag_count;
		}

		public hash_tag_info[] getHash_tag_list() {
			return hash_tag_list;
		}

		public void setHash_tag_list(hash_tag_info[] hash_tag_list) {
			this.hash_tag_list = hash_tag_list;
		}

		/**
		 * Set independently of message_card_list, so the two may disagree.
		 */
		public Integer getMessage_card_count() {
			return message_card_count;
		}

		public void setMessage_card_count(Integer message_card_count) {
			this.message_card_count = message_card_count;
		}

		public messagecard_info[] getMessage_card_list() {
			return message_card_list;
		}

		public void setMessage_card_list(messagecard_info[] message_card_list) {
			this.message_card_list = message_card_list;
		}
	}
}
