/*
 * Callback contract for the FCT tab list request: the FCTTabListResponseBean arrives on success, a
 * BaseResponseBean during maintenance, and the raised Exception through FCTTabListOnException.
 */
package com.brinoren.sfs.libapi.task.listener;

import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;
import com.brinoren.sfs.libapi.bean.response.FCTTabListResponseBean;

public interface FCTTabListTaskListener
{
	/**
	 * コールバック
	 * @param responseBean
	 */
	public void FCTTabListOnResponse(FCTTabListResponseBean responseBean);

	/**
	 * メンテナンス時コールバック
	 * @param responseBean
	 */
	public void FCTTabListOnMentenance(BaseResponseBean responseBean);

	/**
	 * 例外が発生した場合
	 * @param exception
	 */
	public void FCTTabListOnException(Exception exception);
}
