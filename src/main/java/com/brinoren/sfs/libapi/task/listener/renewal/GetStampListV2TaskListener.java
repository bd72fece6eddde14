/*
 * Receives the outcome of a GetStampListV2 request through one of three callbacks: a typed
 * response, a maintenance notice or an Exception.
 */
package com.brinoren.sfs.libapi.task.listener.renewal;

import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;
import com.brinoren.sfs.libapi.bean.response.renewal.GetStampListV2ResponseBean;

/**
 * The maintenance callback gets only BaseResponseBean, so GetStampListV2ResponseBean fields are
 * not reachable there.
 */
public interface GetStampListV2TaskListener
{
	/**
	 * コールバック
	 * @param responseBean
	 */
	public void GetStampListV2OnResponse(GetStampListV2ResponseBean responseBean);

	/**
	 * メンテナンス時コールバック
	 * @param responseBean
	 */
	public void GetStampListV2OnMaintenance(BaseResponseBean responseBean);


	/**
	 * 例外が発生した場合
	 * @param exception
	 */
	public void GetStampListV2OnException(Exception exception);

}
