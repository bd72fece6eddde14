/*
 * Query data for the getMypageActivity endpoint, sent with HTTP GET: a membership_number, a page
 * chosen by page_no and page_size, and include_history.
 */
package com.brinoren.sfs.libapi.bean.request;

import com.brinoren.sfs.libapi.core.Property;

/**
 * GetMypageActivityTask のリクエストデータ
 */
public class GetMypageActivityRequestBean extends BaseRequestBean {
	private static final long serialVersionUID = -411908349234892531L;

	/**
	 * Boxed, so a missing member number is null, not 0.
	 */
	private Integer membership_number;
	private Integer page_no;
	private Integer page_size;
	/**
	 * Integer rather than boolean; whatever value the caller sets is kept, and it stays null if
	 * never set.
	 */
	private Integer include_history;

	@Override
	public String getRequestURI() {
		// Rebuilt on every call from the scheme, domain and version that Property returns,
		// followed by the fixed endpoint name.
		return String.format( "%s://%s/%s/getMypageActivity"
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

	public Integer getInclude_history() {
		return include_history;
	}

	public void setInclude_history(Integer include_history) {
		this.include_history = include_history;
	}
}
