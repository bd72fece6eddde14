/*
 * Request data for the getBlockMemberList call, sent by GET, carrying a paging start position and
 * a count of entries.
 */
package com.brinoren.sfs.libapi.bean.request;

import com.brinoren.sfs.libapi.core.Property;

/**
 * BlockMemberListTask のリクエストデータ
 */
public class BlockMemberListRequestBean extends BaseRequestBean {
	private static final long serialVersionUID = -138964756152677916L;

	/**
	 * Boxed paging values; both stay null until they are set, and no range check is made here.
	 */
	private Integer start_no;
	private Integer count;

	@Override
	public String getRequestURI() {
		return String.format( "%s://%s/%s/getBlockMemberList"
			, Property.getApiUrlScheme()
			, Property.getSfsApiDomain()
			, Property.getSfsApiVersion()
		);
	}

	@Override
	public RequestMethod getRequestMethod() {
		return RequestMethod.HTTP_GET;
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
}
