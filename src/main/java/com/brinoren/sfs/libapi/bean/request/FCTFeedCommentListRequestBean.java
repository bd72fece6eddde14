/*
 * Request data for the getFCTFeedCommentList call, sent by GET. It selects one feed by article
 * number and feed type, and a page of its comments by start position and count.
 */
package com.brinoren.sfs.libapi.bean.request;

import com.brinoren.sfs.libapi.core.Property;

/**
 * [com.brinoren.sfs.libapi.request.FCTFeedCommentListRequest]
 * の為のリクエストデータです。
 */
public class FCTFeedCommentListRequestBean extends BaseRequestBean {

	private static final long serialVersionUID = 3343909986551820916L;
	/** 記事No */
	private Integer article_no;
	/** 取得開始位置 */
	private Integer start_no;
	/** 取得件数 */
	private Integer count;
	/** フィードタイプ */
	private Integer feed_type;

	@Override
	public String getRequestURI() {
		return String.format( "%s://%s/%s/getFCTFeedCommentList"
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
	 * Each getter returns the boxed value as it was set, or null if its setter was never called.
	 */
	public Integer getArticle_no() {
		return article_no;
	}

	public void setArticle_no(Integer article_no) {
		this.article_no = article_no;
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

	public Integer getFeed_type() {
		return feed_type;
	}

	public void setFeed_type(Integer feed_type) {
		this.feed_type = feed_type;
	}
}
