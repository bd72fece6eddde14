/*
 * Parameterless request for the getLatestContentsUpdate endpoint, holding no data and supplying
 * only HTTP GET and an address built from the scheme, domain and version that Property returns.
 */
package com.brinoren.sfs.libapi.bean.request;

import com.brinoren.sfs.libapi.core.Property;

/**
 * コンテンツ最終更新日時取得のリクエストデータ
 */
public class LatestContentsUpdateRequestBean extends BaseRequestBean {
	private static final long serialVersionUID = 1533840659862764644L;

	@Override
	public String getRequestURI() {
		return String.format(
				"%s://%s/%s/getLatestContentsUpdate"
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
