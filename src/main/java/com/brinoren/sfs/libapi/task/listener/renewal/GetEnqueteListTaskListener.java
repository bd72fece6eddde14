/*
 * Receives the outcome of a GetEnqueteList request through one of three callbacks: a typed
 * response, a maintenance notice or an Exception.
 */
package com.brinoren.sfs.libapi.task.listener.renewal;

import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;
import com.brinoren.sfs.libapi.bean.response.renewal.GetEnqueteListResponseBean;

/**
 * Implementers must supply all three methods; the maintenance one receives BaseResponseBean rather
 * than GetEnqueteListResponseBean.
 */
public interface GetEnqueteListTaskListener
{
	/**
	 * コールバック
	 * @param responseBean
	 */
	public void GetEnqueteListOnResponse(GetEnqueteListResponseBean responseBean);

	/**
	 * メンテナンス時コールバック
	 * @param responseBean
	 */
	public void GetEnqueteListOnMaintenance(BaseResponseBean responseBean);
	
	
	/**
	 * 例外が発生した場合
	 * @param exception
	 */
	public void GetEnqueteListOnException(Exception exception);
	
}
