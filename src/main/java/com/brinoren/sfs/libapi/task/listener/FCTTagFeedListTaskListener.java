/*
 * Receives the FCT tag feed list result three ways: the FCTTagFeedListResponseBean on a normal
 * reply, only a BaseResponseBean during maintenance, and the Exception through
 * FCTTagFeedListOnException.
 */
package com.brinoren.sfs.libapi.task.listener;

import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;
import com.brinoren.sfs.libapi.bean.response.FCTTagFeedListResponseBean;

public interface FCTTagFeedListTaskListener
{
	/**
	 * コールバック
	 * @param responseBean
	 */
	public void FCTTagFeedListOnResponse(FCTTagFeedListResponseBean responseBean);

	/**
	 * メンテナンス時コールバック
	 * @param responseBean
	 */
	public void FCTTagFeedListOnMentenance(BaseResponseBean responseBean);


	/**
	 * 例外が発生した場合
	 * @param exception
	 */
	public void FCTTagFeedListOnException(Exception exception);

}
