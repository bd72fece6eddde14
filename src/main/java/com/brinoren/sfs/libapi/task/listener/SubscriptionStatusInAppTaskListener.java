/*
 * Receives the outcome of a SubscriptionStatusInApp request through one of three callbacks: a
 * typed response, a maintenance notice or an Exception.
 */
package com.brinoren.sfs.libapi.task.listener;

import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;
import com.brinoren.sfs.libapi.bean.response.SubscriptionStatusInAppResponseBean;

/**
 * Implementers must supply all three methods; the maintenance one receives BaseResponseBean rather
 * than SubscriptionStatusInAppResponseBean.
 */
public interface SubscriptionStatusInAppTaskListener
{
	/**
	 * コールバック
	 * @param responseBean
	 */
	public void subscriptionStatusInAppOnResponse(SubscriptionStatusInAppResponseBean responseBean);

	/**
	 * メンテナンス時コールバック
	 * @param responseBean
	 */
	public void subscriptionStatusInAppOnMentenance(BaseResponseBean responseBean);

	/**
	 * 例外が発生した場合
	 * @param exception
	 */
	public void subscriptionStatusInAppOnException(Exception exception);
}
