/*
 * Request data for the deleteFCTFeedComment call, sent by POST, naming a comment by its article
 * number and comment ID.
 */
package com.brinoren.sfs.libapi.bean.request;

import com.brinoren.sfs.libapi.core.Property;

/**
 * [com.brinoren.sfs.libapi.request.DeleteFCTFeedCommentRequest]
 * の為のリクエストデータです。
 */
public class DeleteFCTFeedCommentRequestBean extends BaseRequestBean {

	private static final long serialVersionUID = -3239770127846243359L;
	/** 記事No */
	private Integer article_no;
	/** コメントID */
	private Integer comment_id;

	@Override
	public String getRequestURI() {
		return String.format( "%s://%s/%s/deleteFCTFeedComment"
				, Property.getApiUrlScheme()
				, Property.getSfsApiDomain()
				, Property.getSfsApiVersion()
				);
	}

	@Override
	public RequestMethod getRequestMethod() {
		// POST, like the deleteFCTFeed and deleteMyPlaylist requests, rather than GET.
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
}
