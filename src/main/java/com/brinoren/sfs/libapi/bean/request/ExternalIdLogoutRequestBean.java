/*
 * Request data for the externalIdLogout call, sent by POST, carrying one code string.
 */
package com.brinoren.sfs.libapi.bean.request;

import com.brinoren.sfs.libapi.core.Property;

/**
 * ExternalIdLogoutTask のリクエストデータ
 */
public class ExternalIdLogoutRequestBean extends BaseRequestBean {
	private static final long serialVersionUID = -187642116675863127L;

	/**
	 * Stored as given, without trimming or checks.
	 */
	private String code;

	@Override
	public String getRequestURI() {
		return String.format( "%s://%s/%s/externalIdLogout"
			, Property.getApiUrlScheme()
			, Property.getSfsApiDomain()
			, Property.getSfsApiVersion()
		);
	}

	@Override
	public RequestMethod getRequestMethod() {
		// POST, the same as externalIdSPLogin, which carries the same code field.
		return RequestMethod.HTTP_POST;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}
}
