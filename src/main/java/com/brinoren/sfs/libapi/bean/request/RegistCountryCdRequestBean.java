/*
 * Carries a single country_cd string for a registCountryCd POST, whose address is built from
 * Property on each getRequestURI call.
 */
package com.brinoren.sfs.libapi.bean.request;

import com.brinoren.sfs.libapi.core.Property;

/**
 * 国コード登録のリクエストデータ
 */
public class RegistCountryCdRequestBean extends BaseRequestBean {
	private static final long serialVersionUID = -513224232735065884L;

	/**
	 * Null until setCountry_cd runs; no format check happens here.
	 */
	private String country_cd;

	public String getCountry_cd() {
		return country_cd;
	}
	public void setCountry_cd(String country_cd) {
		this.country_cd = country_cd;
	}

	@Override
	public String getRequestURI() {
		return String.format(
				"%s://%s/%s/registCountryCd"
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
