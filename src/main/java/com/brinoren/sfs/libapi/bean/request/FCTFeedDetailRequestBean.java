/*
 * Request data for the getFCTFeedDetail call, sent by GET, naming one feed by article number and
 * feed type.
 */
package com.brinoren.sfs.libapi.bean.request;

import com.brinoren.sfs.libapi.core.Property;

/**
 * [com.brinoren.sfs.libapi.request.FCTFeedDetailRequest]
 * の為のリクエストデータです。
 */
public class FCTFeedDetailRequestBean extends BaseRequestBean {

	private static final long serialVersionUID = 1284285499878799226L;
	/** 記事No */
	private Integer article_no;
	/** フィードタイプ */
	private Integer feed_type;

	@Override
	public String getRequestURI() {
		return String.format( "%s://%s/%s/getFCTFeedDetail"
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
	 * Null until setArticle_no is called.
	 */
	public Integer getArticle_no() {
		return article_no;
	}

	public void setArticle_no(Integer article_no) {
		this.article_no = article_no;
	}

	/**
	 * Returns the boxed feed type as it was set; no mapping to named types happens here.
	 */
	public Integer getFeed_type() {
		return feed_type;
	}

	public void setFeed_type(Integer feed_type) {
		this.feed_type = feed_type;
	}
}
