/*
 * Receives the notification list result in one of three forms: the GetNotificationListResponseBean
 * on a normal reply, only a BaseResponseBean during maintenance, or the Exception that stopped the
 * request.
 */
package com.brinoren.sfs.libapi.task.listener;

import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;
import com.brinoren.sfs.libapi.bean.response.GetNotificationListResponseBean;

public interface GetNotificationListTaskListener
{
	/**
	 * コールバック
	 * @param responseBean
	 */
	public void GetNotificationListOnResponse(GetNotificationListResponseBean responseBean);

	/**
	 * メンテナンス時コールバック
	 * @param responseBean
	 */
	public void GetNotificationListOnMaintenance(BaseResponseBean responseBean);


	/**
	 * 例外が発生した場合
	 * @param exception
	 */
	public void GetNotificationListOnException(Exception exception);

}
