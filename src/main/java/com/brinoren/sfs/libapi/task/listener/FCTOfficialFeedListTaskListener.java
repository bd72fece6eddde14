/*
 * Receives the FCT official feed list result: the FCTOfficialFeedListResponseBean on a normal
 * reply, a BaseResponseBean through the maintenance callback, and the Exception through
 * FCTOfficialFeedListOnException when the request fails.
 */
package com.brinoren.sfs.libapi.task.listener;

import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;
import com.brinoren.sfs.libapi.bean.response.FCTOfficialFeedListResponseBean;

public interface FCTOfficialFeedListTaskListener
{
	/**
	 * コールバック
	 * @param responseBean
	 */
	public void FCTOfficialFeedListOnResponse(FCTOfficialFeedListResponseBean responseBean);

	/**
	 * メンテナンス時コールバック
	 * @param responseBean
	 */
	public void FCTOfficialFeedListOnMentenance(BaseResponseBean responseBean);


	/**
	 * 例外が発生した場合
	 * @param exception
	 */
	public void FCTOfficialFeedListOnException(Exception exception);

}
