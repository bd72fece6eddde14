/*
 * Parameterless request for the getCountryCd endpoint; it carries no data and only supplies HTTP
 * GET and an address built from the scheme, domain and version that Property returns.
 */
package com.brinoren.sfs.libapi.bean.request;

import com.brinoren.sfs.libapi.core.Property;

/**
 * 国コード取得のリクエストデータ（接続元から判定）
 */
public class GetCountryCdRequestBean extends BaseRequestBean {
	private static final long serialVersionUID = 1306317875441093097L;

	@Override
	public String getRequestURI() {
		return String.format(
				"%s://%s/%s/getCountryCd"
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
