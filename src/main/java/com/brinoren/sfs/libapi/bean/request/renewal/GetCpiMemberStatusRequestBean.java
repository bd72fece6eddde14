/*
 * Describes a parameterless GET to getCpiMemberStatus. Besides the serialization ID, it only
 * supplies the URI, built from Property's scheme, domain and version, and the HTTP method.
 */
package com.brinoren.sfs.libapi.bean.request.renewal;

import com.brinoren.sfs.libapi.bean.request.BaseRequestBean;
import com.brinoren.sfs.libapi.core.Property;

/**
 * GetCpiMemberStatusTask のリクエストデータ
 */
public class GetCpiMemberStatusRequestBean extends BaseRequestBean {
	private static final long serialVersionUID = -130519763526156628L;

	@Override
	public String getRequestURI() {
		return String.format( "%s://%s/%s/getCpiMemberStatus"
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
