/*
 * Names the GET endpoint getEnqueteDetail and carries the single enquete_id that selects which
 * enquete's detail is fetched.
 */
package com.brinoren.sfs.libapi.bean.request.renewal;

import com.brinoren.sfs.libapi.bean.request.BaseRequestBean;
import com.brinoren.sfs.libapi.core.Property;

/**
 * GetEnqueteDetailTask のリクエストデータ
 */
public class GetEnqueteDetailRequestBean extends BaseRequestBean {
	private static final long serialVersionUID = -3094770935146582284L;

	/**
	 * Left null if never set, and the class does not require it before getRequestURI or
	 * getRequestMethod are called.
	 */
	private Integer enquete_id;

	@Override
	public String getRequestURI() {
		return String.format( "%s://%s/%s/getEnqueteDetail"
			, Property.getApiUrlScheme()
			, Property.getSfsApiDomain()
			, Property.getSfsApiVersion()
		);
	}

	@Override
	public RequestMethod getRequestMethod() {
		return RequestMethod.HTTP_GET;
	}

	public Integer getEnquete_id() {
		return enquete_id;
	}

	public void setEnquete_id(Integer enquete_id) {
		this.enquete_id = enquete_id;
	}
}
