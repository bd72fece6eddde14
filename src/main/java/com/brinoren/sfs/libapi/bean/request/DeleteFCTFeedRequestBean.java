/*
 * Request data for the deleteFCTFeed call, sent by POST, carrying only the article number of the
 * feed.
 */
package com.brinoren.sfs.libapi.bean.request;

import com.brinoren.sfs.libapi.core.Property;

/**
 * [com.brinoren.sfs.libapi.request.DeleteFCTFeedRequest]
 * の為のリクエストデータです。
 */
public class DeleteFCTFeedRequestBean extends BaseRequestBean {

	private static final long serialVersionUID = -2351108785433255928L;
	/** 記事No */
	private Integer article_no;

	@Override
	public String getRequestURI() {
		return String.format( "%s://%s/%s/deleteFCTFeed"
				, Property.getApiUrlScheme()
				, Property.getSfsApiDomain()
				, Property.getSfsApiVersion()
				);
	}

	@Override
	public RequestMethod getRequestMethod() {
		return  RequestMethod.HTTP_POST;
	}

	/**
	 * Null until set, because the article number is a boxed Integer.
	 */
	public Integer getArticle_no() {
		return article_no;
	}

	public void setArticle_no(Integer article_no) {
		this.article_no = article_no;
	}
}
