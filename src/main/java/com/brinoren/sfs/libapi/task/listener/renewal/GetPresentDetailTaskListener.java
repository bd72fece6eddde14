/*
 * Receives the outcome of a GetPresentDetail request through one of three callbacks: a typed
 * response, a maintenance notice or an Exception.
 */
package com.brinoren.sfs.libapi.task.listener.renewal;

import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;
import com.brinoren.sfs.libapi.bean.response.renewal.GetPresentDetailResponseBean;

/**
 * Implementers must supply all three methods; the maintenance one receives BaseResponseBean rather
 * than GetPresentDetailResponseBean.
 */
public interface GetPresentDetailTaskListener
{
	/**
	 * コールバック
	 * @param responseBean
	 */
	public void GetPresentDetailResponse(GetPresentDetailResponseBean responseBean);

	/**
	 * メンテナンス時コールバック
	 * @param responseBean
	 */
	public void GetPresentDetailMaintenance(BaseResponseBean responseBean);

	/**
	 * 例外が発生した場合
	 * @param exception
	 */
	public void GetPresentDetailException(Exception exception);
}
