/*
 * Requests by GET the image from getRegistrationImage for one OS type, which is the only parameter
 * the bean carries.
 */
package com.brinoren.sfs.libapi.bean.request.renewal;

import com.brinoren.sfs.libapi.bean.request.BaseRequestBean;
import com.brinoren.sfs.libapi.core.Property;

/**
 * GetRegistrationImageTask のリクエストデータ
 */
public class GetRegistrationImageRequestBean extends BaseRequestBean {
	private static final long serialVersionUID = -504280273430247785L;

	/**
	 * Boxed, so it is null rather than 0 until setOs_type runs, and its values are not checked
	 * here.
	 */
	private Integer os_type;

	@Override
	public String getRequestURI() {
		return String.format( "%s://%s/%s/getRegistrationImage"
			, Property.getApiUrlScheme()
			, Property.getSfsApiDomain()
			, Property.getSfsApiVersion()
		);
	}

	@Override
	public RequestMethod getRequestMethod() {
		return RequestMethod.HTTP_GET;
	}

	public Integer getOs_type() {
		return os_type;
	}

	public void setOs_type(Integer os_type) {
		this.os_type = os_type;
	}
}
