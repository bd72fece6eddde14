/*
 * Collects the fields of a postFCTFeedComment call, sent by HTTP POST to an address built from
 * Property. The article number, parent comment id and feed type are Integer, so each stays null
 * until its setter runs; the comment text also starts as null.
 */
package com.brinoren.sfs.libapi.bean.request;

import com.brinoren.sfs.libapi.core.Property;

/**
 * [com.brinoren.sfs.libapi.request.PostFCTFeedCommentRequest]
 * の為のリクエストデータです。
 */
public class PostFCTFeedCommentRequestBean extends BaseRequestBean {

	private static final long serialVersionUID = 168258970741686454L;
	/** 記事No */
	private Integer article_no;
	/**
	 * Because the field is boxed, null here is a different value from zero.
	 */
	private Integer parent_comment_id;
	private String comment;
	/** フィードタイプ */
	private Integer feed_type;

	@Override
	public String getRequestURI() {
		return String.format( "%s://%s/%s/postFCTFeedComment"
				, Property.getApiUrlScheme()
				, Property.getSfsApiDomain()
				, Property.getSfsApiVersion()
				);
	}

	@Override
	public RequestMethod getRequestMethod() {
		// POST, unlike the list and search beans, which return HTTP_GET.
		return  RequestMethod.HTTP_POST;
	}

	public Integer getArticle_no() {
		return article_no;
	}

	public void setArticle_no(Integer article_no) {
		this.article_no = article_no;
	}

	public Integer getParent_comment_id() {
		return parent_comment_id;
	}

	public void setParent_comment_id(Integer parent_comment_id) {
		this.parent_comment_id = parent_comment_id;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public Integer getFeed_type() {
		return feed_type;
	}

	public void setFeed_type(Integer feed_type) {
		this.feed_type = feed_type;
	}
}
