/*
 * Receives the outcome of a SetPushStatusV2 request through one of three callbacks: a typed
 * response, a maintenance notice or an Exception.
 */
package com.brinoren.sfs.libapi.task.listener.renewal;

import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;
import com.brinoren.sfs.libapi.bean.response.renewal.SetPushStatusV2ResponseBean;

/**
 * Implementers must supply all three methods; the maintenance one receives BaseResponseBean rather
 * than SetPushStatusV2ResponseBean.
 */
public interface SetPushStatusV2TaskListener
{
	/**
	 * コールバック
	 * @param responseBean
	 */
	public void SetPushStatusV2OnResponse(SetPushStatusV2ResponseBean responseBean);

	/**
	 * メンテナンス時コールバック
	 * @param responseBean
	 */
	public void SetPushStatusV2OnMaintenance(BaseResponseBean responseBean);

	/**
	 * 例外が発生した場合
	 * @param exception
	 */
	public void SetPushStatusV2OnException(Exception exception);
}
