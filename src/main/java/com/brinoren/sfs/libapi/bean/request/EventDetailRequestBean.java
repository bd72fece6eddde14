/*
 * Request data for the getEventDetail call, sent by GET, carrying one article number.
 */
package com.brinoren.sfs.libapi.bean.request;

import com.brinoren.sfs.libapi.core.Property;

/**
 * EventDetailTask のリクエストデータ
 */
public class EventDetailRequestBean extends BaseRequestBean {
	private static final long serialVersionUID = -8206950973234329L;

	/**
	 * Boxed Integer, so it stays null until setArticle_no is called.
	 */
	private Integer article_no;

	@Override
	public String getRequestURI() {
		return String.format( "%s://%s/%s/getEventDetail"
			, Property.getApiUrlScheme()
			, Property.getSfsApiDomain()
			, Property.getSfsApiVersion()
		);
	}

	@Override
	public RequestMethod getRequestMethod() {
		return RequestMethod.HTTP_GET;
	}

	public Integer getArticle_no() {
		return article_no;
	}

	public void setArticle_no(Integer article_no) {
		this.article_no = article_no;
	}
}
