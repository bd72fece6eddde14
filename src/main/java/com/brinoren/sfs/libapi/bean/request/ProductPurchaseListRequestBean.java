/*
 * Carries count and start_no for a getProductPurchaseList GET call, whose address is assembled
 * from Property on each call.
 */
package com.brinoren.sfs.libapi.bean.request;

import com.brinoren.sfs.libapi.core.Property;

/**
 * ProductPurchaseListTask のリクエストデータ
 */
public class ProductPurchaseListRequestBean extends BaseRequestBean {
	private static final long serialVersionUID = -172879731947585351L;

	/**
	 * Both values are boxed Integers, so a bean built without calling the setters holds null, not
	 * zero, for count and start_no.
	 */
	private Integer count;
	private Integer start_no;

	@Override
	public String getRequestURI() {
		return String.format( "%s://%s/%s/getProductPurchaseList"
			, Property.getApiUrlScheme()
			, Property.getSfsApiDomain()
			, Property.getSfsApiVersion()
		);
	}

	@Override
	public RequestMethod getRequestMethod() {
		return RequestMethod.HTTP_GET;
	}

	public Integer getCount() {
		return count;
	}

	public void setCount(Integer count) {
		this.count = count;
	}

	public Integer getStart_no() {
		return start_no;
	}

	public void setStart_no(Integer start_no) {
		this.start_no = start_no;
	}
}
