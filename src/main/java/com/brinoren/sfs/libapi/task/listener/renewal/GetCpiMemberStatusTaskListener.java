/*
 * Receives the outcome of a GetCpiMemberStatus request through one of three callbacks: a typed
 * response, a maintenance notice or an Exception.
 */
package com.brinoren.sfs.libapi.task.listener.renewal;

import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;
import com.brinoren.sfs.libapi.bean.response.renewal.GetCpiMemberStatusResponseBean;

/**
 * Implementers must supply all three methods; the maintenance one receives BaseResponseBean rather
 * than GetCpiMemberStatusResponseBean.
 */
public interface GetCpiMemberStatusTaskListener
{
	/**
	 * コールバック
	 * @param responseBean
	 */
	public void GetCpiMemberStatusResponse(GetCpiMemberStatusResponseBean responseBean);

	/**
	 * メンテナンス時コールバック
	 * @param responseBean
	 */
	public void GetCpiMemberStatusMaintenance(BaseResponseBean responseBean);

	/**
	 * 例外が発生した場合
	 * @param exception
	 */
	public void GetCpiMemberStatusException(Exception exception);
}
