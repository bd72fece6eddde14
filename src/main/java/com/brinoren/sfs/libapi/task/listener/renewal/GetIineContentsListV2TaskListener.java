/*
 * Receives the outcome of a GetIineContentsListV2 request through one of three callbacks: a typed
 * response, a maintenance notice or an Exception.
 */
package com.brinoren.sfs.libapi.task.listener.renewal;

import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;
import com.brinoren.sfs.libapi.bean.response.renewal.GetIineContentsListV2ResponseBean;

/**
 * Implementers must supply all three methods; the maintenance one receives BaseResponseBean rather
 * than GetIineContentsListV2ResponseBean.
 */
public interface GetIineContentsListV2TaskListener
{
	/**
	 * コールバック
	 * @param responseBean
	 */
	public void GetIineContentsListV2OnResponse(GetIineContentsListV2ResponseBean responseBean);

	/**
	 * メンテナンス時コールバック
	 * @param responseBean
	 */
	public void GetIineContentsListV2OnMaintenance(BaseResponseBean responseBean);

	/**
	 * 例外が発生した場合
	 * @param exception
	 */
	public void GetIineContentsListV2OnException(Exception exception);
}
