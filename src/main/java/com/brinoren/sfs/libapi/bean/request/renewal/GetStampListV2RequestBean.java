/*
 * Supplies only the endpoint and method to list stamps: a GET to v2/getStampList under Property's
 * scheme, domain and API version, with no parameters of its own.
 */
package com.brinoren.sfs.libapi.bean.request.renewal;

import com.brinoren.sfs.libapi.bean.request.BaseRequestBean;
import com.brinoren.sfs.libapi.core.Property;

/**
 * [com.brinoren.sfs.libapi.request.GetStampListV2Request]
 * の為のリクエストデータです。
 */
public class GetStampListV2RequestBean extends BaseRequestBean {

	private static final long serialVersionUID = -521880425890845022L;

	@Override
	public String getRequestURI() {
		return String.format( "%s://%s/%s/v2/getStampList"
				, Property.getApiUrlScheme()
				, Property.getSfsApiDomain()
				, Property.getSfsApiVersion()
				);
	}

	@Override
	public RequestMethod getRequestMethod() {
		return  RequestMethod.HTTP_GET;
	}
}
