/*
 * Receives the regist notification history result in one of three forms: the
 * RegistNotificationHistoryResponseBean on a normal reply, a BaseResponseBean through
 * RegistNotificationHistoryOnMaintenance during maintenance, or the Exception that ended the
 * request.
 */
package com.brinoren.sfs.libapi.task.listener;

import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;
import com.brinoren.sfs.libapi.bean.response.RegistNotificationHistoryResponseBean;

public interface RegistNotificationHistoryTaskListener
{
	/**
	 * コールバック
	 * @param responseBean
	 */
	public void RegistNotificationHistoryOnResponse(RegistNotificationHistoryResponseBean responseBean);

	/**
	 * メンテナンス時コールバック
	 * @param responseBean
	 */
	public void RegistNotificationHistoryOnMaintenance(BaseResponseBean responseBean);


	/**
	 * 例外が発生した場合
	 * @param exception
	 */
	public void RegistNotificationHistoryOnException(Exception exception);

}
