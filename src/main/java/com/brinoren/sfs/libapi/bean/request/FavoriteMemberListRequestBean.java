/*
 * Parameterless request for the getFavoriteMemberList endpoint; besides the serialization id it
 * only reports HTTP GET and an address built from the scheme, domain and version that Property
 * returns.
 */
package com.brinoren.sfs.libapi.bean.request;

import com.brinoren.sfs.libapi.core.Property;

/**
 * FavoriteMemberListTask のリクエストデータ
 */
public class FavoriteMemberListRequestBean extends BaseRequestBean {
	private static final long serialVersionUID = -513756820625700701L;

	@Override
	public String getRequestURI() {
		return String.format( "%s://%s/%s/getFavoriteMemberList"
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
