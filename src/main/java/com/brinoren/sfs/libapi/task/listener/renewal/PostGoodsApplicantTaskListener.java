/*
 * Receives the outcome of a PostGoodsApplicant request through one of three callbacks: a typed
 * response, a maintenance notice or an Exception.
 */
package com.brinoren.sfs.libapi.task.listener.renewal;

import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;
import com.brinoren.sfs.libapi.bean.response.renewal.PostGoodsApplicantResponseBean;

/**
 * Implementers must supply all three methods; the maintenance one receives BaseResponseBean rather
 * than PostGoodsApplicantResponseBean.
 */
public interface PostGoodsApplicantTaskListener
{
	/**
	 * コールバック
	 * @param responseBean
	 */
	public void PostGoodsApplicantResponse(PostGoodsApplicantResponseBean responseBean);

	/**
	 * メンテナンス時コールバック
	 * @param responseBean
	 */
	public void PostGoodsApplicantMaintenance(BaseResponseBean responseBean);

	/**
	 * 例外が発生した場合
	 * @param exception
	 */
	public void PostGoodsApplicantException(Exception exception);
}
