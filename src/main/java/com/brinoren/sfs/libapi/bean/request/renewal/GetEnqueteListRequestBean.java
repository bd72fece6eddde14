/*
 * Supplies only the endpoint and method for fetching the enquete list: a GET to getEnqueteList
 * under Property's scheme, domain and API version, with no parameters of its own.
 */
package com.brinoren.sfs.libapi.bean.request.renewal;

import com.brinoren.sfs.libapi.bean.request.BaseRequestBean;
import com.brinoren.sfs.libapi.core.Property;

/**
 * GetEnqueteListTask のリクエストデータ
 */
public class GetEnqueteListRequestBean extends BaseRequestBean {
	private static final long serialVersionUID = 4471308262571931521L;

	@Override
	public String getRequestURI() {
		return String.format( "%s://%s/%s/getEnqueteList"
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
