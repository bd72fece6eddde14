/*
 * Carries one membership id for a getSFSUserInfo GET, whose address comes from Property and does
 * not read the field.
 */
package com.brinoren.sfs.libapi.bean.request;

import com.brinoren.sfs.libapi.core.Property;

/**
 * ユーザー情報取得のリクエストデータ（membership_id 未設定時は自分）
 */
public class SFSUserInfoRequestBean extends BaseRequestBean {
	private static final long serialVersionUID = 314641234183982655L;

	/**
	 * A boxed Integer, so if the setter is never called it stays null, which is the case the class
	 * comment describes.
	 */
	private Integer membership_id;

	public Integer getMembership_id() {
		return membership_id;
	}
	public void setMembership_id(Integer membership_id) {
		this.membership_id = membership_id;
	}

	@Override
	public String getRequestURI() {
		return String.format(
				"%s://%s/%s/getSFSUserInfo"
				, Property.getApiUrlScheme()
				, Property.getSfsApiDomain()
				, Property.getSfsApiVersion()
		);
	}

	@Override
	public RequestMethod getRequestMethod() {
		return RequestMethod.HTTP_GET;
	}
}
