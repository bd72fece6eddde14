/*
 * Receives the outcome of a GetGoodsDetail request through one of three callbacks: a typed
 * response, a maintenance notice or an Exception.
 */
package com.brinoren.sfs.libapi.task.listener.renewal;

import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;
import com.brinoren.sfs.libapi.bean.response.renewal.GetGoodsDetailResponseBean;

/**
 * The maintenance callback gets only BaseResponseBean, so GetGoodsDetailResponseBean fields are
 * not reachable there.
 */
public interface GetGoodsDetailTaskListener
{
	/**
	 * コールバック
	 * @param responseBean
	 */
	public void GetGoodsDetailResponse(GetGoodsDetailResponseBean responseBean);

	/**
	 * メンテナンス時コールバック
	 * @param responseBean
	 */
	public void GetGoodsDetailMaintenance(BaseResponseBean responseBean);

	/**
	 * 例外が発生した場合
	 * @param exception
	 */
	public void GetGoodsDetailException(Exception exception);
}
