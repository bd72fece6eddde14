/*
 * Parameterless request for the getFCTRecommendedFollow endpoint: beyond its serialization id it
 * holds no fields and just reports HTTP GET and an address formatted from the scheme, domain and
 * version that Property returns.
 */
package com.brinoren.sfs.libapi.bean.request;

import com.brinoren.sfs.libapi.core.Property;

/**
 * [com.brinoren.sfs.libapi.request.GetFCTRecommendedFollowRequest]
 * の為のリクエストデータです。
 */
public class GetFCTRecommendedFollowRequestBean extends BaseRequestBean {

	private static final long serialVersionUID = -1326683768214768323L;

	@Override
	public String getRequestURI() {
		return String.format( "%s://%s/%s/getFCTRecommendedFollow"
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
