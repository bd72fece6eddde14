/*
 * Parameterless request for the getMemberPurchaseList endpoint: it has no data of its own, just
 * HTTP GET and an address built from the scheme, domain and version that Property returns.
 */
package com.brinoren.sfs.libapi.bean.request;

import com.brinoren.sfs.libapi.core.Property;

/**
 * MemberPurchaseListTask のリクエストデータ
 */
public class MemberPurchaseListRequestBean extends BaseRequestBean {
	private static final long serialVersionUID = -516648574736685952L;

	@Override
	public String getRequestURI() {
		return String.format( "%s://%s/%s/getMemberPurchaseList"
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
