/*
 * Callback contract for the FCT tag list request: an implementer gets the FCTTagListResponseBean
 * on success, a BaseResponseBean in maintenance, and the raised Exception otherwise.
 */
package com.brinoren.sfs.libapi.task.listener;

import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;
import com.brinoren.sfs.libapi.bean.response.FCTTagListResponseBean;

public interface FCTTagListTaskListener
{
	/**
	 * コールバック
	 * @param responseBean
	 */
	public void FCTTagListOnResponse(FCTTagListResponseBean responseBean);

	/**
	 * メンテナンス時コールバック
	 * @param responseBean
	 */
	public void FCTTagListOnMentenance(BaseResponseBean responseBean);


	/**
	 * 例外が発生した場合
	 * @param exception
	 */
	public void FCTTagListOnException(Exception exception);

}
