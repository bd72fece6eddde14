/*
 * Receives the outcome of a GetFCTTagListV2 request through one of three callbacks: a typed
 * response, a maintenance notice or an Exception.
 */
package com.brinoren.sfs.libapi.task.listener.renewal;

import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;
import com.brinoren.sfs.libapi.bean.response.renewal.GetFCTTagListV2ResponseBean;

/**
 * Implementers must supply all three methods; the maintenance one receives BaseResponseBean rather
 * than GetFCTTagListV2ResponseBean.
 */
public interface GetFCTTagListV2TaskListener
{
	/**
	 * コールバック
	 * @param responseBean
	 */
	public void GetFCTTagListV2OnResponse(GetFCTTagListV2ResponseBean responseBean);

	/**
	 * メンテナンス時コールバック
	 * @param responseBean
	 */
	public void GetFCTTagListV2OnMaintenance(BaseResponseBean responseBean);


	/**
	 * 例外が発生した場合
	 * @param exception
	 */
	public void GetFCTTagListV2OnException(Exception exception);

}
