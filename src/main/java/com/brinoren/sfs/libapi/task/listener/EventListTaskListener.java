/*
 * Callback contract for the event list request: an implementer gets the EventListResponseBean on a
 * normal reply, only a BaseResponseBean through eventListOnMentenance during maintenance, and the
 * raised Exception through eventListOnException.
 */
package com.brinoren.sfs.libapi.task.listener;

import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;
import com.brinoren.sfs.libapi.bean.response.EventListResponseBean;

public interface EventListTaskListener
{
	/**
	 * コールバック
	 * @param responseBean
	 */
	public void eventListOnResponse(EventListResponseBean responseBean);

	/**
	 * メンテナンス時コールバック
	 * @param responseBean
	 */
	public void eventListOnMentenance(BaseResponseBean responseBean);

	/**
	 * 例外が発生した場合
	 * @param exception
	 */
	public void eventListOnException(Exception exception);
}
