/*
 * Receives the FCT my feed list result in one of three forms: the FCTMyFeedListResponseBean on
 * success, a BaseResponseBean during maintenance, or the Exception that ended the request.
 */
package com.brinoren.sfs.libapi.task.listener;

import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;
import com.brinoren.sfs.libapi.bean.response.FCTMyFeedListResponseBean;

public interface FCTMyFeedListTaskListener
{
	/**
	 * コールバック
	 * @param responseBean
	 */
	public void FCTMyFeedListOnResponse(FCTMyFeedListResponseBean responseBean);

	/**
	 * メンテナンス時コールバック
	 * @param responseBean
	 */
	public void FCTMyFeedListOnMentenance(BaseResponseBean responseBean);


	/**
	 * 例外が発生した場合
	 * @param exception
	 */
	public void FCTMyFeedListOnException(Exception exception);

}
