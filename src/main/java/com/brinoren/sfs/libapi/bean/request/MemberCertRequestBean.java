/*
 * Parameterless request for the getMemberCert endpoint; it carries no fields and only returns HTTP
 * GET and an address formatted from the scheme, domain and version that Property returns.
 */
package com.brinoren.sfs.libapi.bean.request;

import com.brinoren.sfs.libapi.core.Property;

/**
 * 会員証情報取得のリクエストデータ
 */
public class MemberCertRequestBean extends BaseRequestBean {
	private static final long serialVersionUID = 1269481223095792170L;

	@Override
	public String getRequestURI() {
		return String.format(
				"%s://%s/%s/getMemberCert"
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
