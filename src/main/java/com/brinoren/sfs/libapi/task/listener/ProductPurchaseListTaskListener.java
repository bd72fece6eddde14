/*
 * Receives the product purchase list result in one of three forms: the
 * ProductPurchaseListResponseBean on a normal reply, only a BaseResponseBean during maintenance,
 * or the Exception that stopped the request.
 */
package com.brinoren.sfs.libapi.task.listener;

import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;
import com.brinoren.sfs.libapi.bean.response.ProductPurchaseListResponseBean;

public interface ProductPurchaseListTaskListener
{
	/**
	 * コールバック
	 * @param responseBean
	 */
	public void productPurchaseListOnResponse(ProductPurchaseListResponseBean responseBean);

	/**
	 * メンテナンス時コールバック
	 * @param responseBean
	 */
	public void productPurchaseListOnMentenance(BaseResponseBean responseBean);

	/**
	 * 例外が発生した場合
	 * @param exception
	 */
	public void productPurchaseListOnException(Exception exception);
}
