/*
 * Receives the outcome of a NotifyProductPurchaseV2 request through one of three callbacks: a
 * typed response from the renewal bean package, a maintenance notice or an Exception.
 */
package com.brinoren.sfs.libapi.task.listener.renewal;

import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;
import com.brinoren.sfs.libapi.bean.response.renewal.NotifyProductPurchaseV2ResponseBean;

/**
 * The maintenance callback is typed as BaseResponseBean, not NotifyProductPurchaseV2ResponseBean.
 */
public interface NotifyProductPurchaseV2TaskListener
{
	/**
	 * コールバック
	 * @param responseBean
	 */
	public void NotifyProductPurchaseV2OnResponse(NotifyProductPurchaseV2ResponseBean responseBean);

	/**
	 * メンテナンス時コールバック
	 * @param responseBean
	 */
	public void NotifyProductPurchaseV2OnMaintenance(BaseResponseBean responseBean);

	/**
	 * 例外が発生した場合
	 * @param exception
	 */
	public void NotifyProductPurchaseV2OnException(Exception exception);
}
