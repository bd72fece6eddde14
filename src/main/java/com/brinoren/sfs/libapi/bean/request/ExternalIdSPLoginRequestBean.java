/*
 * Request data for the externalIdSPLogin call, sent by POST, carrying one code string.
 */
package com.brinoren.sfs.libapi.bean.request;

import com.brinoren.sfs.libapi.core.Property;

/**
 * ExternalIdSPLoginTask のリクエストデータ
 */
public class ExternalIdSPLoginRequestBean extends BaseRequestBean {
	private static final long serialVersionUID = -112824359008579355L;

	/**
	 * Null until setCode is called.
	 */
	private String code;

	@Override
	public String getRequestURI() {
		return String.format( "%s://%s/%s/externalIdSPLogin"
			, Property.getApiUrlScheme()
			, Property.getSfsApiDomain()
			, Property.getSfsApiVersion()
		);
	}

	@Override
	public RequestMethod getRequestMethod() {
		return RequestMethod.HTTP_POST;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}
}
