/*
 * Receives the outcome of a GetPresentList request through one of three callbacks: a typed
 * response, a maintenance notice or an Exception.
 */
package com.brinoren.sfs.libapi.task.listener.renewal;

import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;
import com.brinoren.sfs.libapi.bean.response.renewal.GetPresentListResponseBean;

/**
 * The maintenance callback gets only BaseResponseBean, so GetPresentListResponseBean fields are
 * not reachable there.
 */
public interface GetPresentListTaskListener
{
	/**
	 * コールバック
	 * @param responseBean
	 */
	public void GetPresentListResponse(GetPresentListResponseBean responseBean);

	/**
	 * メンテナンス時コールバック
	 * @param responseBean
	 */
	public void GetPresentListMaintenance(BaseResponseBean responseBean);

	/**
	 * 例外が発生した場合
	 * @param exception
	 */
	public void GetPresentListException(Exception exception);
}
