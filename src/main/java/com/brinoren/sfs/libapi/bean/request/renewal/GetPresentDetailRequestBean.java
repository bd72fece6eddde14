/*
 * Fetches one present's detail by GET from getPresentDetail, with the present chosen by
 * present_id.
 */
package com.brinoren.sfs.libapi.bean.request.renewal;

import com.brinoren.sfs.libapi.bean.request.BaseRequestBean;
import com.brinoren.sfs.libapi.core.Property;

/**
 * GetPresentDetailTask のリクエストデータ
 */
public class GetPresentDetailRequestBean extends BaseRequestBean {
	private static final long serialVersionUID = 466078609155553102L;

	/**
	 * Null until setPresent_id is called, and no range check is made here.
	 */
	private Integer present_id;

	@Override
	public String getRequestURI() {
		return String.format( "%s://%s/%s/getPresentDetail"
			, Property.getApiUrlScheme()
			, Property.getSfsApiDomain()
			, Property.getSfsApiVersion()
		);
	}

	@Override
	public RequestMethod getRequestMethod() {
		return RequestMethod.HTTP_GET;
	}

	public Integer getPresent_id() {
		return present_id;
	}

	public void setPresent_id(Integer present_id) {
		this.present_id = present_id;
	}
}
