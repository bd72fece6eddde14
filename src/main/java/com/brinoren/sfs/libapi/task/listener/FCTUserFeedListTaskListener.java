/*
 * Receives the FCT user feed list result: FCTUserFeedListOnResponse takes the typed bean,
 * FCTUserFeedListOnMentenance takes a BaseResponseBean during maintenance, and the exception
 * callback takes the raised Exception.
 */
package com.brinoren.sfs.libapi.task.listener;

import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;
import com.brinoren.sfs.libapi.bean.response.FCTUserFeedListResponseBean;

public interface FCTUserFeedListTaskListener
{
	/**
	 * コールバック
	 * @param responseBean
	 */
	public void FCTUserFeedListOnResponse(FCTUserFeedListResponseBean responseBean);

	/**
	 * メンテナンス時コールバック
	 * @param responseBean
	 */
	public void FCTUserFeedListOnMentenance(BaseResponseBean responseBean);


	/**
	 * 例外が発生した場合
	 * @param exception
	 */
	public void FCTUserFeedListOnException(Exception exception);

}
