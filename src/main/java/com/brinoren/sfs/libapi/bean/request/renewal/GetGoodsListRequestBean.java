/*
 * Asks by GET for a slice of the goods list at getGoodsList, given by a starting number and a
 * count rather than a page number and page size.
 */
package com.brinoren.sfs.libapi.bean.request.renewal;

import com.brinoren.sfs.libapi.bean.request.BaseRequestBean;
import com.brinoren.sfs.libapi.core.Property;

/**
 * GetGoodsListTask のリクエストデータ
 */
public class GetGoodsListRequestBean extends BaseRequestBean {
	private static final long serialVersionUID = 177090392254359228L;

	/**
	 * Both values are stored as passed, and the bean does not check that start_no or count are
	 * non-negative.
	 */
	private Integer start_no;
	private Integer count;

	@Override
	public String getRequestURI() {
		return String.format( "%s://%s/%s/getGoodsList"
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
