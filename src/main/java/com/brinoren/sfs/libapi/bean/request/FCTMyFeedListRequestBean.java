/*
 * Holds the query data for the getFCTMyFeedList endpoint, sent with HTTP GET: a window of results
 * given by start_no and count, plus membership_id.
 */
package com.brinoren.sfs.libapi.bean.request;

import com.brinoren.sfs.libapi.core.Property;

/**
 * [com.brinoren.sfs.libapi.request.FCTMyFeedListRequest]
 * の為のリクエストデータです。
 */
public class FCTMyFeedListRequestBean extends BaseRequestBean {

	private static final long serialVersionUID = 2688524688295720141L;
	/** 取得開始位置 */
	private Integer start_no;
	/** 取得件数 */
	private Integer count;
	/**
	 * Boxed Integer, so a member filter that is never set stays null rather than 0.
	 */
	private Integer membership_id;

	@Override
	public String getRequestURI() {
		// Fills the three slots in order with scheme, domain and version from Property, then
		// appends the fixed endpoint name; the string is rebuilt on every call.
		return String.format( "%s://%s/%s/getFCTMyFeedList"
				, Property.getApiUrlScheme()
				, Property.getSfsApiDomain()
				, Property.getSfsApiVersion()
				);
	}

	@Override
	public RequestMethod getRequestMethod() {
		return  RequestMethod.HTTP_GET;
	}

	public Integer getStart_no() {
		return start_no;
	}

	public void setStart_no(Integer start_no) {
		this.start_no = start_no;
	}

	public Integer getCount() {
		return count;
	}

	public void setCount(Integer count) {
		this.count = count;
	}

	public Integer getMembership_id() {
		return membership_id;
	}

	public void setMembership_id(Integer membership_id) {
		this.membership_id = membership_id;
	}
}
