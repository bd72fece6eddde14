/*
 * Holds one code string for an sfsBindBNID POST; getRequestURI builds the address from Property
 * without reading the code.
 */
package com.brinoren.sfs.libapi.bean.request;

import com.brinoren.sfs.libapi.core.Property;

/**
 * SFSBindBNIDTask のリクエストデータ
 */
public class SFSBindBNIDRequestBean extends BaseRequestBean {
	private static final long serialVersionUID = 476479483614938249L;

	/**
	 * Null until setCode runs; no length or format check is done here.
	 */
	private String code;

	@Override
	public String getRequestURI() {
		return String.format( "%s://%s/%s/sfsBindBNID"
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
