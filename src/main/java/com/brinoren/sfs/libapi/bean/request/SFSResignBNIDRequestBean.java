/*
 * Defines only the sfsResignBNID address, built from Property, and the POST method. It declares no
 * fields besides serialVersionUID, so there is nothing to set on it before use.
 */
package com.brinoren.sfs.libapi.bean.request;

import com.brinoren.sfs.libapi.core.Property;

/**
 * SFSResignBNIDTask のリクエストデータ
 */
public class SFSResignBNIDRequestBean extends BaseRequestBean {
	private static final long serialVersionUID = -322432845716635941L;

	@Override
	public String getRequestURI() {
		return String.format( "%s://%s/%s/sfsResignBNID"
			, Property.getApiUrlScheme()
			, Property.getSfsApiDomain()
			, Property.getSfsApiVersion()
		);
	}

	@Override
	public RequestMethod getRequestMethod() {
		return RequestMethod.HTTP_POST;
	}
}
