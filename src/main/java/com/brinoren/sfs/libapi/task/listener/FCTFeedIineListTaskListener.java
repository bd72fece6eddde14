/*
 * Callback contract for the FCT feed Iine list request: an implementer gets the
 * FCTFeedIineListResponseBean on success, a BaseResponseBean during maintenance, and the Exception
 * through FCTFeedIineListOnException.
 */
package com.brinoren.sfs.libapi.task.listener;

import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;
import com.brinoren.sfs.libapi.bean.response.FCTFeedIineListResponseBean;

public interface FCTFeedIineListTaskListener
{
	/**
	 * コールバック
	 * @param responseBean
	 */
	public void FCTFeedIineListOnResponse(FCTFeedIineListResponseBean responseBean);

	/**
	 * メンテナンス時コールバック
	 * @param responseBean
	 */
	public void FCTFeedIineListOnMentenance(BaseResponseBean responseBean);


	/**
	 * 例外が発生した場合
	 * @param exception
	 */
	public void FCTFeedIineListOnException(Exception exception);

}
