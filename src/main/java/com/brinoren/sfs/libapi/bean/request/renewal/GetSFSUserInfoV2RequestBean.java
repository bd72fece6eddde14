/*
 * Looks up a user's information by GET at v2/getSFSUserInfo, with the member chosen by
 * membership_number.
 */
package com.brinoren.sfs.libapi.bean.request.renewal;

import com.brinoren.sfs.libapi.bean.request.BaseRequestBean;
import com.brinoren.sfs.libapi.core.Property;

/**
 * ユーザー情報取得(v2)のリクエストデータ
 */
public class GetSFSUserInfoV2RequestBean extends BaseRequestBean {
	private static final long serialVersionUID = -3062877891909894002L;

	/**
	 * Boxed Integer left null until set, which keeps an unset member apart from member number 0.
	 */
	private Integer membership_number;

	public Integer getMembership_number() {
		return membership_number;
	}
	public void setMembership_number(Integer membership_number) {
		this.membership_number = membership_number;
	}

	@Override
	public String getRequestURI() {
		// Inserts v2 after Property's version segment.
		return String.format(
				"%s://%s/%s/v2/getSFSUserInfo"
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
