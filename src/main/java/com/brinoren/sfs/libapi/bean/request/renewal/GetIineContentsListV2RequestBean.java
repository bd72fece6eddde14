/*
 * Queries the v2/getIineContentsList endpoint by GET for a membership number and a contents kind.
 */
package com.brinoren.sfs.libapi.bean.request.renewal;

import com.brinoren.sfs.libapi.bean.request.BaseRequestBean;
import com.brinoren.sfs.libapi.core.Property;

/**
 * GetIineContentsListV2Task のリクエストデータ
 */
public class GetIineContentsListV2RequestBean extends BaseRequestBean {
	private static final long serialVersionUID = -304186051505467500L;

	/**
	 * Boxed Integer that stays null until set, so an unset member stays distinct from member 0.
	 */
	private Integer membership_number;
	private Integer contents_kind;

	@Override
	public String getRequestURI() {
		return String.format( "%s://%s/%s/v2/getIineContentsList"
			, Property.getApiUrlScheme()
			, Property.getSfsApiDomain()
			, Property.getSfsApiVersion()
		);
	}

	@Override
	public RequestMethod getRequestMethod() {
		return RequestMethod.HTTP_GET;
	}

	public Integer getMembership_number() {
		return membership_number;
	}

	public void setMembership_number(Integer membership_number) {
		this.membership_number = membership_number;
	}

	public Integer getContents_kind() {
		return contents_kind;
	}

	public void setContents_kind(Integer contents_kind) {
		this.contents_kind = contents_kind;
	}
}
