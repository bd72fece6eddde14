/*
 * Callback contract for the FCT notification list request: FCTNotificationListOnResponse takes the
 * typed bean, FCTNotificationListOnMentenance takes only a BaseResponseBean during maintenance,
 * and FCTNotificationListOnException takes the raised Exception.
 */
package com.brinoren.sfs.libapi.task.listener;

import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;
import com.brinoren.sfs.libapi.bean.response.FCTNotificationListResponseBean;

public interface FCTNotificationListTaskListener
{
	/**
	 * コールバック
	 * @param responseBean
	 */
	public void FCTNotificationListOnResponse(FCTNotificationListResponseBean responseBean);

	/**
	 * メンテナンス時コールバック
	 * @param responseBean
	 */
	public void FCTNotificationListOnMentenance(BaseResponseBean responseBean);


	/**
	 * 例外が発生した場合
	 * @param exception
	 */
	public void FCTNotificationListOnException(Exception exception);

}
