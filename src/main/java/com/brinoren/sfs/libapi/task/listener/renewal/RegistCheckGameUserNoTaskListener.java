/*
 * Receives the outcome of a RegistCheckGameUserNo request through one of three callbacks: a typed
 * response, a maintenance notice or an Exception.
 */
package com.brinoren.sfs.libapi.task.listener.renewal;

import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;
import com.brinoren.sfs.libapi.bean.response.renewal.RegistCheckGameUserNoResponseBean;

/**
 * Implementers must supply all three methods; the maintenance one receives BaseResponseBean rather
 * than RegistCheckGameUserNoResponseBean.
 */
public interface RegistCheckGameUserNoTaskListener
{
	/**
	 * コールバック
	 * @param responseBean
	 */
	public void RegistCheckGameUserNoResponse(RegistCheckGameUserNoResponseBean responseBean);

	/**
	 * メンテナンス時コールバック
	 * @param responseBean
	 */
	public void RegistCheckGameUserNoMaintenance(BaseResponseBean responseBean);

	/**
	 * 例外が発生した場合
	 * @param exception
	 */
	public void RegistCheckGameUserNoException(Exception exception);
}
