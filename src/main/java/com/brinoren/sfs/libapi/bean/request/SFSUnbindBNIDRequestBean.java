/*
 * Supplies only the sfsUnbindBNID address, built from Property, and the POST method. Like
 * SFSResignBNIDRequestBean, it declares no fields besides serialVersionUID, so there is nothing to
 * set before use.
 */
package com.brinoren.sfs.libapi.bean.request;

import com.brinoren.sfs.libapi.core.Property;

/**
 * SFSUnbindBNIDTask のリクエストデータ
 */
public class SFSUnbindBNIDRequestBean extends BaseRequestBean {
	private static final long serialVersionUID = 558177540247347997L;

	@Override
	public String getRequestURI() {
		return String.format( "%s://%s/%s/sfsUnbindBNID"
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
