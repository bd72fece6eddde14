/*
 * Declares the three outcome callbacks for an event-detail call: an EventDetailResponseBean on
 * success, a maintenance case typed only as BaseResponseBean, and an Exception.
 */
package com.brinoren.sfs.libapi.task.listener;

import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;
import com.brinoren.sfs.libapi.bean.response.EventDetailResponseBean;

public interface EventDetailTaskListener
{
	/**
	 * コールバック
	 * @param responseBean
	 */
	public void eventDetailOnResponse(EventDetailResponseBean responseBean);

	/**
	 * メンテナンス時コールバック
	 * @param responseBean
	 */
	public void eventDetailOnMentenance(BaseResponseBean responseBean);

	/**
	 * 例外が発生した場合
	 * @param exception
	 */
	public void eventDetailOnException(Exception exception);
}
