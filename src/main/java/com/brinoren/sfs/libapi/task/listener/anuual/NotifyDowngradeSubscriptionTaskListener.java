/*
 * Receives the outcome of a NotifyDowngradeSubscription request through one of three callbacks: a
 * typed response from the annual bean package, a maintenance notice or an Exception.
 */
package com.brinoren.sfs.libapi.task.listener.anuual;

import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;
import com.brinoren.sfs.libapi.bean.response.annual.NotifyDowngradeSubscriptionResponseBean;

/**
 * The maintenance callback gets only BaseResponseBean, so NotifyDowngradeSubscriptionResponseBean
 * fields are not reachable through that parameter.
 */
public interface NotifyDowngradeSubscriptionTaskListener
{
	/**
	 * コールバック
	 * @param responseBean
	 */
	public void notifyDowngradeSubscriptionOnResponse(NotifyDowngradeSubscriptionResponseBean responseBean);

	/**
	 * メンテナンス時コールバック
	 * @param responseBean
	 */
	public void notifyDowngradeSubscriptionOnMaintenance(BaseResponseBean responseBean);

	/**
	 * 例外が発生した場合
	 * @param exception
	 */
	public void notifyDowngradeSubscriptionOnException(Exception exception);
}
