/*
 * Receives the outcome of a BeginProductPurchaseV2 request through one of three callbacks: a typed
 * response from the renewal bean package, a maintenance notice or an Exception.
 */
package com.brinoren.sfs.libapi.task.listener.renewal;

import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;
import com.brinoren.sfs.libapi.bean.response.renewal.BeginProductPurchaseV2ResponseBean;

/**
 * The maintenance callback is typed as BaseResponseBean, not BeginProductPurchaseV2ResponseBean.
 */
public interface BeginProductPurchaseV2TaskListener
{
	/**
	 * コールバック
	 * @param responseBean
	 */
	public void BeginProductPurchaseV2OnResponse(BeginProductPurchaseV2ResponseBean responseBean);

	/**
	 * メンテナンス時コールバック
	 * @param responseBean
	 */
	public void BeginProductPurchaseV2OnMaintenance(BaseResponseBean responseBean);

	/**
	 * 例外が発生した場合
	 * @param exception
	 */
	public void BeginProductPurchaseV2OnException(Exception exception);
}
