/*
 * Receives the outcome of a RegisterGamePurchaseInfo request through one of three callbacks: a
 * typed response, a maintenance notice or an Exception.
 */
package com.brinoren.sfs.libapi.task.listener;

import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;
import com.brinoren.sfs.libapi.bean.response.RegisterGamePurchaseInfoResponseBean;

/**
 * Implementers must supply all three methods; the maintenance one is typed as BaseResponseBean,
 * not RegisterGamePurchaseInfoResponseBean.
 */
public interface RegisterGamePurchaseInfoTaskListener
{
	/**
	 * コールバック
	 * @param responseBean
	 */
	public void registerGamePurchaseInfoOnResponse(RegisterGamePurchaseInfoResponseBean responseBean);

	/**
	 * メンテナンス時コールバック
	 * @param responseBean
	 */
	public void registerGamePurchaseInfoOnMentenance(BaseResponseBean responseBean);

	/**
	 * 例外が発生した場合
	 * @param exception
	 */
	public void registerGamePurchaseInfoOnException(Exception exception);
}
