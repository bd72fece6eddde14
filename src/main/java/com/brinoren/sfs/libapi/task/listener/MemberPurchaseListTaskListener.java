/*
 * Receives the member purchase list result through methods named memberPurchase: the
 * MemberPurchaseListResponseBean on success, a BaseResponseBean during maintenance, and the
 * Exception when the request fails.
 */
package com.brinoren.sfs.libapi.task.listener;

import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;
import com.brinoren.sfs.libapi.bean.response.MemberPurchaseListResponseBean;

public interface MemberPurchaseListTaskListener
{
	/**
	 * コールバック
	 * @param responseBean
	 */
	public void memberPurchaseOnResponse(MemberPurchaseListResponseBean responseBean);

	/**
	 * メンテナンス時コールバック
	 * @param responseBean
	 */
	public void memberPurchaseOnMentenance(BaseResponseBean responseBean);

	/**
	 * 例外が発生した場合
	 * @param exception
	 */
	public void memberPurchaseOnException(Exception exception);
}
