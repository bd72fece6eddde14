/*
 * Sends one membership number to switchBlockMember by HTTP POST. There is a single field and no
 * separate on or off value in this class.
 */
package com.brinoren.sfs.libapi.bean.request;

import com.brinoren.sfs.libapi.core.Property;

/**
 * [com.brinoren.sfs.libapi.request.SwitchBlockMemberRequest]
 * の為のリクエストデータです。
 */
public class SwitchBlockMemberRequestBean extends BaseRequestBean {

	private static final long serialVersionUID = 2331239922588440213L;
	/**
	 * Named membership_number, not membership_id as in RegistFavoriteMemberRequestBean, so the two
	 * beans' accessors are not interchangeable.
	 */
	private Integer membership_number;

	@Override
	public String getRequestURI() {
		return String.format( "%s://%s/%s/switchBlockMember"
				, Property.getApiUrlScheme()
				, Property.getSfsApiDomain()
				, Property.getSfsApiVersion()
				);
	}

	@Override
	public RequestMethod getRequestMethod() {
		return  RequestMethod.HTTP_POST;
	}

	public Integer getMembership_number() {
		return membership_number;
	}

	public void setMembership_number(Integer membership_number) {
		this.membership_number = membership_number;
	}
}
