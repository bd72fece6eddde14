/*
 * Receives the outcome of a ValidateGamePurchase request through one of three callbacks: a typed
 * response, a maintenance notice or an Exception.
 */
package com.brinoren.sfs.libapi.task.listener;

import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;
import com.brinoren.sfs.libapi.bean.response.ValidateGamePurchaseResponseBean;

/**
 * Implementers must supply all three methods; the maintenance one receives BaseResponseBean rather
 * than ValidateGamePurchaseResponseBean.
 */
public interface ValidateGamePurchaseTaskListener
{
	/**
	 * コールバック
	 * @param responseBean
	 */
	public void validateGamePurchaseOnResponse(ValidateGamePurchaseResponseBean responseBean);

	/**
	 * メンテナンス時コールバック
	 * @param responseBean
	 */
	public void validateGamePurchaseOnMentenance(BaseResponseBean responseBean);

	/**
	 * 例外が発生した場合
	 * @param exception
	 */
	public void validateGamePurchaseOnException(Exception exception);
}
