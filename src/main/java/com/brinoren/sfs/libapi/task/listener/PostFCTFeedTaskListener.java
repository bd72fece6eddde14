/*
 * Receives the result of posting an FCT feed: the PostFCTFeedResponseBean on success, a
 * BaseResponseBean through postFCTFeedOnMentenance during maintenance, and the raised Exception
 * otherwise.
 */
package com.brinoren.sfs.libapi.task.listener;

import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;
import com.brinoren.sfs.libapi.bean.response.PostFCTFeedResponseBean;

public interface PostFCTFeedTaskListener
{
	/**
	 * コールバック
	 * @param responseBean
	 */
	public void postFCTFeedOnResponse(PostFCTFeedResponseBean responseBean);

	/**
	 * メンテナンス時コールバック
	 * @param responseBean
	 */
	public void postFCTFeedOnMentenance(BaseResponseBean responseBean);

	/**
	 * 例外が発生した場合
	 * @param exception
	 */
	public void postFCTFeedOnException(Exception exception);
}
