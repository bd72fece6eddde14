/*
 * Receives the result of the product purchase notification: the NotifyProductPurchaseResponseBean
 * on success, a BaseResponseBean through notifyProductPurchaseOnMentenance during maintenance, and
 * the Exception that ended the request.
 */
package com.brinoren.sfs.libapi.task.listener;

import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;
import com.brinoren.sfs.libapi.bean.response.NotifyProductPurchaseResponseBean;

public interface NotifyProductPurchaseTaskListener
{
	/**
	 * コールバック
	 * @param responseBean
	 */
	public void notifyProductPurchaseOnResponse(NotifyProductPurchaseResponseBean responseBean);

	/**
	 * メンテナンス時コールバック
	 * @param responseBean
	 */
	public void notifyProductPurchaseOnMentenance(BaseResponseBean responseBean);

	/**
	 * 例外が発生した場合
	 * @param exception
	 */
	public void notifyProductPurchaseOnException(Exception exception);
}
