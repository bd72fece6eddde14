/*
 * Request for the getFCTTabList endpoint with no fields of its own; it supplies only the GET
 * method and an address built from the scheme, domain and version that Property returns.
 */
package com.brinoren.sfs.libapi.bean.request;

import com.brinoren.sfs.libapi.core.Property;

/**
 * FCTTabListTask のリクエストデータ
 */
public class FCTTabListRequestBean extends BaseRequestBean {
	private static final long serialVersionUID = 198828938371403529L;

	@Override
	public String getRequestURI() {
		return String.format( "%s://%s/%s/getFCTTabList"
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
