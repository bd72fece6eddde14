/*
 * Declares the three outcomes of a begin-product-purchase call: a BeginProductPurchaseResponseBean
 * on success, a maintenance response typed only as BaseResponseBean, and an Exception on failure.
 */
package com.brinoren.sfs.libapi.task.listener;

import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;
import com.brinoren.sfs.libapi.bean.response.BeginProductPurchaseResponseBean;

public interface BeginProductPurchaseTaskListener
{
	/**
	 * コールバック
	 * @param responseBean
	 */
	public void beginProductPurchaseOnResponse(BeginProductPurchaseResponseBean responseBean);

	/**
	 * メンテナンス時コールバック
	 * @param responseBean
	 */
	public void beginProductPurchaseOnMentenance(BaseResponseBean responseBean);

	/**
	 * 例外が発生した場合
	 * @param exception
	 */
	public void beginProductPurchaseOnException(Exception exception);
}
