package com.brinoren.sfs.libapi.bean.request.renewal;

import com.brinoren.sfs.libapi.bean.request.BaseRequestBean;
import com.brinoren.sfs.libapi.core.Property;

/**
 * GetPushStatusV2Task のリクエストデータ
 */
public class GetPushStatusV2RequestBean extends BaseRequestBean {
	private static final long serialVersionUID = -378817591024733635L;

	@Override
	public String getRequestURI() {
		return String.format( "%s://%s/%s/v2/getPushStatus"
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
