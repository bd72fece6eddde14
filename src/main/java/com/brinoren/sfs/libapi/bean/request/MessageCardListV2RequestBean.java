/*
 * Query data for the v2/getMessageCardList endpoint, sent with HTTP GET: a membership_number plus
 * page_no and page_size, in place of a start_no and count window.
 */
package com.brinoren.sfs.libapi.bean.request;

import com.brinoren.sfs.libapi.core.Property;

/**
 * MessageCardListV2Task のリクエストデータ
 */
public class MessageCardListV2RequestBean extends BaseRequestBean {
	private static final long serialVersionUID = -452376196880322607L;

	/**
	 * Boxed, so it is null when unset.
	 */
	private Integer membership_number;
	private Integer page_no;
	private Integer page_size;

	@Override
	public String getRequestURI() {
		// A literal v2 segment follows the version read from Property, so both appear in the path
		// before the endpoint name.
		return String.format( "%s://%s/%s/v2/getMessageCardList"
			, Property.getApiUrlScheme()
			, Property.getSfsApiDomain()
			, Property.getSfsApiVersion()
		);
	}

	@Override
	public RequestMethod getRequestMethod() {
		return RequestMethod.HTTP_GET;
	}

	public Integer getMembership_number() {
		return membership_number;
	}

	public void setMembership_number(Integer membership_number) {
		this.membership_number = membership_number;
	}

	public Integer getPage_no() {
		return page_no;
	}

	public void setPage_no(Integer page_no) {
		this.page_no = page_no;
	}

	public Integer getPage_size() {
		return page_size;
	}

	public void setPage_size(Integer page_size) {
		this.page_size = page_size;
	}
}
