/*
 * Declares three callbacks for deleting an FCT feed comment: the DeleteFCTFeedCommentResponseBean
 * on success, a maintenance case typed only as BaseResponseBean, and an Exception on failure.
 */
package com.brinoren.sfs.libapi.task.listener;

import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;
import com.brinoren.sfs.libapi.bean.response.DeleteFCTFeedCommentResponseBean;

public interface DeleteFCTFeedCommentTaskListener
{
	/**
	 * コールバック
	 * @param responseBean
	 */
	public void deleteFCTFeedCommentOnResponse(DeleteFCTFeedCommentResponseBean responseBean);

	/**
	 * メンテナンス時コールバック
	 * @param responseBean
	 */
	public void deleteFCTFeedCommentOnMentenance(BaseResponseBean responseBean);


	/**
	 * 例外が発生した場合
	 * @param exception
	 */
	public void deleteFCTFeedCommentOnException(Exception exception);

}
