/*
 * Carries an OS type, a token string and an enable value for a setPushStatus POST, whose address
 * is built from Property.
 */
package com.brinoren.sfs.libapi.bean.request;

import com.brinoren.sfs.libapi.core.Property;

/**
 * SetPushStatusTask のリクエストデータ
 */
public class SetPushStatusRequestBean extends BaseRequestBean {
	private static final long serialVersionUID = -397135750700682142L;

	private Integer os_type;
	private String token;
	/**
	 * Stored as a boxed Integer with no range check, so null, zero or any other number is kept as
	 * passed.
	 */
	private Integer enable;

	@Override
	public String getRequestURI() {
		return String.format( "%s://%s/%s/setPushStatus"
			, Property.getApiUrlScheme()
			, Property.getSfsApiDomain()
			, Property.getSfsApiVersion()
		);
	}

	@Override
	public RequestMethod getRequestMethod() {
		return RequestMethod.HTTP_POST;
	}

	public Integer getOs_type() {
		return os_type;
	}

	public void setOs_type(Integer os_type) {
		this.os_type = os_type;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public Integer getEnable() {
		return enable;
	}

	public void setEnable(Integer enable) {
		this.enable = enable;
	}
}
