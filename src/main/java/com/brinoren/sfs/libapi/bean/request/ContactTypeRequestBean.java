/*
 * Request data for the getContactType call, sent by GET, carrying one tenant ID string.
 */
package com.brinoren.sfs.libapi.bean.request;

import com.brinoren.sfs.libapi.core.Property;

/**
 * ContactTypeTask のリクエストデータ
 */
public class ContactTypeRequestBean extends BaseRequestBean {
	private static final long serialVersionUID = -188274483490141051L;

	/**
	 * Held as a String; null until setTenant_id is called.
	 */
	private String tenant_id;

	@Override
	public String getRequestURI() {
		return String.format( "%s://%s/%s/getContactType"
			, Property.getApiUrlScheme()
			, Property.getSfsApiDomain()
			, Property.getSfsApiVersion()
		);
	}

	@Override
	public RequestMethod getRequestMethod() {
		return RequestMethod.HTTP_GET;
	}

	public String getTenant_id() {
		return tenant_id;
	}

	public void setTenant_id(String tenant_id) {
		this.tenant_id = tenant_id;
	}
}
