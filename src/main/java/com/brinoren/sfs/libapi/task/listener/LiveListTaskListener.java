/*
 * Receives the live list result: the LiveListResponseBean on a normal reply, only a
 * BaseResponseBean through liveListOnMentenance during maintenance, and the raised Exception
 * otherwise.
 */
package com.brinoren.sfs.libapi.task.listener;

import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;
import com.brinoren.sfs.libapi.bean.response.LiveListResponseBean;

public interface LiveListTaskListener
{
	/**
	 * コールバック
	 * @param responseBean
	 */
	public void liveListOnResponse(LiveListResponseBean responseBean);

	/**
	 * メンテナンス時コールバック
	 * @param responseBean
	 */
	public void liveListOnMentenance(BaseResponseBean responseBean);

	/**
	 * 例外が発生した場合
	 * @param exception
	 */
	public void liveListOnException(Exception exception);
}
