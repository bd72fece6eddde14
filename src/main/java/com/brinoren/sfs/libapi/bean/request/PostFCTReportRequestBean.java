/*
 * Packs the article number, comment id, feed type and reason of a postFCTReport call, sent by HTTP
 * POST to the address built from Property. All fields start null and change only through their
 * setters; the URI and method never read them.
 */
package com.brinoren.sfs.libapi.bean.request;

import com.brinoren.sfs.libapi.core.Property;

/**
 * [com.brinoren.sfs.libapi.request.PostFCTReportRequest]
 * の為のリクエストデータです。
 */
public class PostFCTReportRequestBean extends BaseRequestBean {

	private static final long serialVersionUID = 1178764885706273878L;
	/** 記事No */
	private Integer article_no;
	/** コメントID */
	private Integer comment_id;
	/** フィードタイプ */
	private Integer feed_type;
	/**
	 * Free text, stored exactly as given, with no length or empty check in this class.
	 */
	private String reason;

	@Override
	public String getRequestURI() {
		return String.format( "%s://%s/%s/postFCTReport"
				, Property.getApiUrlScheme()
				, Property.getSfsApiDomain()
				, Property.getSfsApiVersion()
				);
	}

	@Override
	public RequestMethod getRequestMethod() {
		return  RequestMethod.HTTP_POST;
	}

	public Integer getArticle_no() {
		return article_no;
	}

	public void setArticle_no(Integer article_no) {
		this.article_no = article_no;
	}

	public Integer getComment_id() {
		return comment_id;
	}

	public void setComment_id(Integer comment_id) {
		this.comment_id = comment_id;
	}

	public Integer getFeed_type() {
		return feed_type;
	}

	public void setFeed_type(Integer feed_type) {
		this.feed_type = feed_type;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}
}
