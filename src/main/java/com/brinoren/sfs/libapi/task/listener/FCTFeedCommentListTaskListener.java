/*
 * Callback contract for the FCT feed comment list request, split three ways: the
 * FCTFeedCommentListResponseBean on a normal reply, a BaseResponseBean during maintenance, and the
 * Exception when the request fails.
 */
package com.brinoren.sfs.libapi.task.listener;

import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;
import com.brinoren.sfs.libapi.bean.response.FCTFeedCommentListResponseBean;

public interface FCTFeedCommentListTaskListener
{
	/**
	 * コールバック
	 * @param responseBean
	 */
	public void FCTFeedCommentListOnResponse(FCTFeedCommentListResponseBean responseBean);

	/**
	 * メンテナンス時コールバック
	 * @param responseBean
	 */
	public void FCTFeedCommentListOnMentenance(BaseResponseBean responseBean);


	/**
	 * 例外が発生した場合
	 * @param exception
	 */
	public void FCTFeedCommentListOnException(Exception exception);

}
