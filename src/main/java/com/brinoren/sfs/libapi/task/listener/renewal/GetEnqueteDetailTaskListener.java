/*
 * Receives the outcome of a GetEnqueteDetail request through one of three callbacks: a typed
 * response, a maintenance notice or an Exception.
 */
package com.brinoren.sfs.libapi.task.listener.renewal;

import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;
import com.brinoren.sfs.libapi.bean.response.renewal.GetEnqueteDetailResponseBean;

/**
 * Implementers must supply all three methods; the maintenance one receives BaseResponseBean rather
 * than GetEnqueteDetailResponseBean.
 */
public interface GetEnqueteDetailTaskListener
{
	/**
	 * コールバック
	 * @param responseBean
	 */
	public void GetEnqueteDetailOnResponse(GetEnqueteDetailResponseBean responseBean);

	/**
	 * メンテナンス時コールバック
	 * @param responseBean
	 */
	public void GetEnqueteDetailOnMaintenance(BaseResponseBean responseBean);
	
	
	/**
	 * 例外が発生した場合
	 * @param exception
	 */
	public void GetEnqueteDetailOnException(Exception exception);
	
}
