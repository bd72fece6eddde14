/*
 * Sends a tenant ID by POST to registCheckGameUserNo. The URI comes from Property's scheme, domain
 * and version, with no v2 segment.
 */
package com.brinoren.sfs.libapi.bean.request.renewal;

import com.brinoren.sfs.libapi.bean.request.BaseRequestBean;
import com.brinoren.sfs.libapi.core.Property;

/**
 * RegistCheckGameUserNoTask のリクエストデータ
 */
public class RegistCheckGameUserNoRequestBean extends BaseRequestBean {
	private static final long serialVersionUID = -477389891793763659L;

	/**
	 * Kept as a String exactly as passed, and both null and empty values are accepted.
	 */
	private String tenant_id;

	@Override
	public String getRequestURI() {
		return String.format( "%s://%s/%s/registCheckGameUserNo"
			, Property.getApiUrlScheme()
			, Property.getSfsApiDomain()
			, Property.getSfsApiVersion()
		);
	}

	@Override
	public RequestMethod getRequestMethod() {
		return RequestMethod.HTTP_POST;
	}

	public String getTenant_id() {
		return tenant_id;
	}

	public void setTenant_id(String tenant_id) {
		this.tenant_id = tenant_id;
	}
}
