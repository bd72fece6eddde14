/*
 * Response type for posting a feed comment; it declares no payload fields, only a serialization
 * version id.
 */
package com.brinoren.sfs.libapi.bean.response;

/**
 * [com.brinoren.sfs.libapi.request.PostFCTFeedCommentRequest]
 * のレスポンスデータです。
 */
public class PostFCTFeedCommentResponseBean extends BaseResponseBean {

	private static final long serialVersionUID = -2228395456186205709L;
}
