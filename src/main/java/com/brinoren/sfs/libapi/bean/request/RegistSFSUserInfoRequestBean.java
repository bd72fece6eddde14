/*
 * Collects profile data for a registSFSUserInfo POST: user name, profile text, icon id, an icon
 * image, sex, birthday, city and a private-profile flag. It extends BaseMultipartRequestBean so
 * the image is held as a MultipartByte beside the plain fields. Every field stays null until its
 * setter is called, and the URI and method never read the fields.
 */
package com.brinoren.sfs.libapi.bean.request;

import com.brinoren.sfs.libapi.core.Property;

/**
 * ユーザー情報登録のリクエストデータ（アイコン画像はmultipart）
 */
public class RegistSFSUserInfoRequestBean extends BaseMultipartRequestBean {
	private static final long serialVersionUID = -3272139654500717100L;

	private String username;
	private String profile;
	private Integer icon_id;
	private BaseMultipartRequestBean.MultipartByte image;
	private Integer ext_sex;
	/**
	 * An Integer, not a date type; this class does no conversion or range check, so the caller
	 * chooses how the birthday is encoded.
	 */
	private Integer ext_birthday;
	private String ext_city;
	/**
	 * Any Integer is stored; nothing here limits it to particular flag values.
	 */
	private Integer profile_private_flg;

	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}

	public String getProfile() {
		return profile;
	}
	public void setProfile(String profile) {
		this.profile = profile;
	}

	public Integer getIcon_id() {
		return icon_id;
	}
	public void setIcon_id(Integer icon_id) {
		this.icon_id = icon_id;
	}

	public BaseMultipartRequestBean.MultipartByte getImage() {
		return image;
	}
	public void setImage(BaseMultipartRequestBean.MultipartByte image) {
		this.image = image;
	}

	public Integer getExt_sex() {
		return ext_sex;
	}
	public void setExt_sex(Integer ext_sex) {
		this.ext_sex = ext_sex;
	}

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

	@Override
	public String getRequestURI() {
		return String.format(
				"%s://%s/%s/registSFSUserInfo"
				, Property.getApiUrlScheme()
				, Property.getSfsApiDomain()
				, Property.getSfsApiVersion()
		);
	}

	@Override
	public RequestMethod getRequestMethod() {
		return RequestMethod.HTTP_POST;
	}
}
