/*
 * Query data for the getFlexHtmlUrl endpoint, sent with HTTP GET and carrying a single module_id.
 */
package com.brinoren.sfs.libapi.bean.request;

import com.brinoren.sfs.libapi.core.Property;

/**
 * [com.brinoren.sfs.libapi.request.FlexHtmlUrlRequest]
 * の為のリクエストデータです。
 */
public class FlexHtmlUrlRequestBean extends BaseRequestBean {

	private static final long serialVersionUID = 3208495899349023161L;
	/**
	 * Kept as a String rather than a number, so the bean does no format check, and null means
	 * unset.
	 */
	private String module_id;

	@Override
	public String getRequestURI() {
		return String.format( "%s://%s/%s/getFlexHtmlUrl"
				, Property.getApiUrlScheme()
				, Property.getSfsApiDomain()
				, Property.getSfsApiVersion()
				);
	}

	@Override
	public RequestMethod getRequestMethod() {
		return  RequestMethod.HTTP_GET;
	}

	public String getModule_id() {
		return module_id;
	}

	public void setModule_id(String module_id) {
		this.module_id = module_id;
	}
}
