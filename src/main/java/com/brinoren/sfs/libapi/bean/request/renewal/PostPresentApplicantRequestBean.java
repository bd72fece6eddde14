/*
 * Sends present_id by POST to the postPresentApplicant endpoint under Property's scheme, domain
 * and API version, and that ID is its only parameter.
 */
package com.brinoren.sfs.libapi.bean.request.renewal;

import com.brinoren.sfs.libapi.bean.request.BaseRequestBean;
import com.brinoren.sfs.libapi.core.Property;

/**
 * PostPresentApplicantTask のリクエストデータ
 */
public class PostPresentApplicantRequestBean extends BaseRequestBean {
	private static final long serialVersionUID = -211743071047759610L;

	/**
	 * Null until setPresent_id is called, and no range or presence check is done here.
	 */
	private Integer present_id;

	@Override
	public String getRequestURI() {
		return String.format( "%s://%s/%s/postPresentApplicant"
			, Property.getApiUrlScheme()
			, Property.getSfsApiDomain()
			, Property.getSfsApiVersion()
		);
	}

	@Override
	public RequestMethod getRequestMethod() {
		return RequestMethod.HTTP_POST;
	}

	public Integer getPresent_id() {
		return present_id;
	}

	public void setPresent_id(Integer present_id) {
		this.present_id = present_id;
	}
}
