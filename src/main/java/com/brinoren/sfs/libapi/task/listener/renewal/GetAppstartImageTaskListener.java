/*
 * Receives the outcome of a GetAppstartImage request through one of three callbacks: a typed
 * response, a maintenance notice or an Exception.
 */
package com.brinoren.sfs.libapi.task.listener.renewal;

import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;
import com.brinoren.sfs.libapi.bean.response.renewal.GetAppstartImageResponseBean;

/**
 * Implementers must supply all three methods; the maintenance one receives BaseResponseBean rather
 * than GetAppstartImageResponseBean.
 */
public interface GetAppstartImageTaskListener
{
	/**
	 * コールバック
	 * @param responseBean
	 */
	public void GetAppstartImageResponse(GetAppstartImageResponseBean responseBean);

	/**
	 * メンテナンス時コールバック
	 * @param responseBean
	 */
	public void GetAppstartImageMaintenance(BaseResponseBean responseBean);

	/**
	 * 例外が発生した場合
	 * @param exception
	 */
	public void GetAppstartImageException(Exception exception);
}
