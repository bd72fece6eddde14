/*
 * Callback contract for the subscription notification request: an implementer gets the
 * NotifySubscriptionResponseBean on a normal reply, only a BaseResponseBean during maintenance,
 * and the raised Exception through notifySubscriptionOnException.
 */
package com.brinoren.sfs.libapi.task.listener;

import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;
import com.brinoren.sfs.libapi.bean.response.NotifySubscriptionResponseBean;

public interface NotifySubscriptionTaskListener
{
	/**
	 * コールバック
	 * @param responseBean
	 */
	public void notifySubscriptionOnResponse(NotifySubscriptionResponseBean responseBean);

	/**
	 * メンテナンス時コールバック
	 * @param responseBean
	 */
	public void notifySubscriptionOnMentenance(BaseResponseBean responseBean);

	/**
	 * 例外が発生した場合
	 * @param exception
	 */
	public void notifySubscriptionOnException(Exception exception);
}
