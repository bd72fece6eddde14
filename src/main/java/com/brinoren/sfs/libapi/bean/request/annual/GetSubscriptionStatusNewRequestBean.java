/*
 * Describes a GET call to the getSubscriptionStatusNew endpoint, whose URI is rebuilt from
 * Property's scheme, domain and version on each call, with one optional os_type parameter.
 */
package com.brinoren.sfs.libapi.bean.request.annual;

import com.brinoren.sfs.libapi.bean.request.BaseRequestBean;
import com.brinoren.sfs.libapi.core.Property;

/**
 * GetSubscriptionStatusNewTask のリクエストデータ
 */
public class GetSubscriptionStatusNewRequestBean extends BaseRequestBean {
	private static final long serialVersionUID = -336395771916307697L;

	private Integer os_type;

	@Override
	public String getRequestURI() {
		// Property is queried on each call rather than cached in this bean.
		return String.format( "%s://%s/%s/getSubscriptionStatusNew"
			, Property.getApiUrlScheme()
			, Property.getSfsApiDomain()
			, Property.getSfsApiVersion()
		);
	}

	@Override
	public RequestMethod getRequestMethod() {
		return RequestMethod.HTTP_GET;
	}

	public Integer getOs_type() {
		return os_type;
	}

	public void setOs_type(Integer os_type) {
		this.os_type = os_type;
	}
}
