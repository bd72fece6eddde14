/*
 * Request data for the getBookSeriesDetail call, sent by GET, carrying a single contents ID.
 */
package com.brinoren.sfs.libapi.bean.request;

import com.brinoren.sfs.libapi.core.Property;

/**
 * [com.brinoren.sfs.libapi.request.BookSeriesDetailRequest]
 * の為のリクエストデータです。
 */
public class BookSeriesDetailRequestBean extends BaseRequestBean {

	private static final long serialVersionUID = -603148293962760923L;
	/** コンテンツID */
	private Integer contents_id;

	@Override
	public String getRequestURI() {
		return String.format( "%s://%s/%s/getBookSeriesDetail"
				, Property.getApiUrlScheme()
				, Property.getSfsApiDomain()
				, Property.getSfsApiVersion()
				);
	}

	@Override
	public RequestMethod getRequestMethod() {
		return  RequestMethod.HTTP_GET;
	}

	/**
	 * Returns null if setContents_id was never called, since the field is boxed.
	 */
	public Integer getContents_id() {
		return contents_id;
	}

	public void setContents_id(Integer contents_id) {
		this.contents_id = contents_id;
	}
}
