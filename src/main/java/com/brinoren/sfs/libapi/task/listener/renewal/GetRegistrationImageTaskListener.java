/*
 * Receives the outcome of a GetRegistrationImage request through one of three callbacks: a typed
 * response, a maintenance notice or an Exception.
 */
package com.brinoren.sfs.libapi.task.listener.renewal;

import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;
import com.brinoren.sfs.libapi.bean.response.renewal.GetRegistrationImageResponseBean;

/**
 * Implementers must supply all three methods; the maintenance one receives BaseResponseBean rather
 * than GetRegistrationImageResponseBean.
 */
public interface GetRegistrationImageTaskListener
{
	/**
	 * コールバック
	 * @param responseBean
	 */
	public void GetRegistrationImageResponse(GetRegistrationImageResponseBean responseBean);

	/**
	 * メンテナンス時コールバック
	 * @param responseBean
	 */
	public void GetRegistrationImageMaintenance(BaseResponseBean responseBean);

	/**
	 * 例外が発生した場合
	 * @param exception
	 */
	public void GetRegistrationImageException(Exception exception);
}
