/*
 * Receives the outcome of a GetPushStatusV2 request through one of three callbacks: a typed
 * response, a maintenance notice or an Exception.
 */
package com.brinoren.sfs.libapi.task.listener.renewal;

import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;
import com.brinoren.sfs.libapi.bean.response.renewal.GetPushStatusV2ResponseBean;

/**
 * Implementers must supply all three methods; the maintenance one receives BaseResponseBean rather
 * than GetPushStatusV2ResponseBean.
 */
public interface GetPushStatusV2TaskListener
{
	/**
	 * コールバック
	 * @param responseBean
	 */
	public void GetPushStatusV2OnResponse(GetPushStatusV2ResponseBean responseBean);

	/**
	 * メンテナンス時コールバック
	 * @param responseBean
	 */
	public void GetPushStatusV2OnMaintenance(BaseResponseBean responseBean);

	/**
	 * 例外が発生した場合
	 * @param exception
	 */
	public void GetPushStatusV2OnException(Exception exception);
}
