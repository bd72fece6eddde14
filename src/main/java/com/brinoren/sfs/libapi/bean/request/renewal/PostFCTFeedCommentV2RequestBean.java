/*
 * Carries a comment on a feed post, sent by POST to v2/postFCTFeedComment. The class extends the
 * multipart base bean, so it can hold a file as MultipartByte. Besides the comment text, it holds
 * boxed IDs for a parent comment, a stamp and a collection, plus a kind value. Each stays null
 * until set, and none is checked against the others.
 */
package com.brinoren.sfs.libapi.bean.request.renewal;

import com.brinoren.sfs.libapi.bean.request.BaseMultipartRequestBean;
import com.brinoren.sfs.libapi.core.Property;

/**
 * フィードへのコメント投稿(v2)のリクエストデータ（画像はmultipart）
 */
public class PostFCTFeedCommentV2RequestBean extends BaseMultipartRequestBean {
	private static final long serialVersionUID = 2076764387476803795L;

	private Integer feed_type;
	private Integer article_no;
	/**
	 * No rule here ties comment_kind to which of comment, stamp_id, collection_id or file is
	 * filled, so any mix can be set.
	 */
	private Integer comment_kind;
	private String comment;
	private Integer parent_comment_seq;
	private Integer stamp_id;
	private Integer collection_id;
	/**
	 * Single file slot typed by the base class's nested MultipartByte; while null, the bean holds
	 * no file.
	 */
	private BaseMultipartRequestBean.MultipartByte file;

	public Integer getFeed_type() {
		return feed_type;
	}
	public void setFeed_type(Integer feed_type) {
		this.feed_type = feed_type;
	}

	public Integer getArticle_no() {
		return article_no;
	}
	public void setArticle_no(Integer article_no) {
		this.article_no = article_no;
	}

	public Integer getComment_kind() {
		return comment_kind;
	}
	public void setComment_kind(Integer comment_kind) {
		this.comment_kind = comment_kind;
	}

	public String getComment() {
		return comment;
	}
	public void setComment(String comment) {
		this.comment = comment;
	}

	public Integer getParent_comment_seq() {
		return parent_comment_seq;
	}
	public void setParent_comment_seq(Integer parent_comment_seq) {
		this.parent_comment_seq = parent_comment_seq;
	}

	public Integer getStamp_id() {
		return stamp_id;
	}
	public void setStamp_id(Integer stamp_id) {
		this.stamp_id = stamp_id;
	}

	public Integer getCollection_id() {
		return collection_id;
	}
	public void setCollection_id(Integer collection_id) {
		this.collection_id = collection_id;
	}

	public BaseMultipartRequestBean.MultipartByte getFile() {
		return file;
	}
	public void setFile(BaseMultipartRequestBean.MultipartByte file) {
		this.file = file;
	}

	@Override
	public String getRequestURI() {
		return String.format(
				"%s://%s/%s/v2/postFCTFeedComment"
				, Property.getApiUrlScheme()
				, Property.getSfsApiDomain()
				, Property.getSfsApiVersion()
		);
	}

	@Override
	public RequestMethod getRequestMethod() {
		return RequestMethod.HTTP_POST;
	}
}
