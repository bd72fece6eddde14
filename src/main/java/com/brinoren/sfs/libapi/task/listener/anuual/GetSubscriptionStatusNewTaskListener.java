/*
 * Receives the outcome of a GetSubscriptionStatusNew request through one of three callbacks: a
 * typed response from the annual bean package, a maintenance notice or an Exception.
 */
package com.brinoren.sfs.libapi.task.listener.anuual;

import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;
import com.brinoren.sfs.libapi.bean.response.annual.GetSubscriptionStatusNewResponseBean;

/**
 * The maintenance callback gets only BaseResponseBean, so GetSubscriptionStatusNewResponseBean
 * fields are not reachable there.
 */
public interface GetSubscriptionStatusNewTaskListener
{
	/**
	 * コールバック
	 * @param responseBean
	 */
	public void GetSubscriptionStatusNewOnResponse(GetSubscriptionStatusNewResponseBean responseBean);

	/**
	 * メンテナンス時コールバック
	 * @param responseBean
	 */
	public void GetSubscriptionStatusNewOnMaintenance(BaseResponseBean responseBean);

	/**
	 * 例外が発生した場合
	 * @param exception
	 */
	public void GetSubscriptionStatusNewOnException(Exception exception);
}
