package com.brinoren.sfs.libapi.bean.request.renewal;

import com.brinoren.sfs.libapi.bean.request.BaseRequestBean;
import com.brinoren.sfs.libapi.core.Property;

/**
 * [com.brinoren.sfs.libapi.request.GetSuggestV2Request]
 * の為のリクエストデータです。
 */
public class GetSuggestV2RequestBean extends BaseRequestBean {

	private static final long serialVersionUID = -3655878305008724853L;

	@Override
	public String getRequestURI() {
		return String.format( "%s://%s/%s/v2/getSuggest"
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
