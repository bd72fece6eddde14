/*
 * Callback contract for posting an FCT feed comment: an implementer gets the
 * PostFCTFeedCommentResponseBean on success, only a BaseResponseBean during maintenance, and the
 * raised Exception through postFCTFeedCommentOnException.
 */
package com.brinoren.sfs.libapi.task.listener;

import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;
import com.brinoren.sfs.libapi.bean.response.PostFCTFeedCommentResponseBean;

public interface PostFCTFeedCommentTaskListener
{
	/**
	 * コールバック
	 * @param responseBean
	 */
	public void postFCTFeedCommentOnResponse(PostFCTFeedCommentResponseBean responseBean);

	/**
	 * メンテナンス時コールバック
	 * @param responseBean
	 */
	public void postFCTFeedCommentOnMentenance(BaseResponseBean responseBean);


	/**
	 * 例外が発生した場合
	 * @param exception
	 */
	public void postFCTFeedCommentOnException(Exception exception);

}
