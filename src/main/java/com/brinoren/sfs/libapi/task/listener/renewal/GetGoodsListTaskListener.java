/*
 * Receives the outcome of a GetGoodsList request through one of three callbacks: a typed response,
 * a maintenance notice or an Exception.
 */
package com.brinoren.sfs.libapi.task.listener.renewal;

import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;
import com.brinoren.sfs.libapi.bean.response.renewal.GetGoodsListResponseBean;

/**
 * The maintenance callback gets only BaseResponseBean, so GetGoodsListResponseBean fields are not
 * reachable there.
 */
public interface GetGoodsListTaskListener
{
	/**
	 * コールバック
	 * @param responseBean
	 */
	public void GetGoodsListResponse(GetGoodsListResponseBean responseBean);

	/**
	 * メンテナンス時コールバック
	 * @param responseBean
	 */
	public void GetGoodsListMaintenance(BaseResponseBean responseBean);

	/**
	 * 例外が発生した場合
	 * @param exception
	 */
	public void GetGoodsListException(Exception exception);
}
