/*
 * Receives the outcome of a GetCollectionListV2 request through one of three callbacks: a typed
 * response, a maintenance notice or an Exception.
 */
package com.brinoren.sfs.libapi.task.listener.renewal;

import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;
import com.brinoren.sfs.libapi.bean.response.renewal.GetCollectionListV2ResponseBean;

/**
 * The maintenance callback gets only BaseResponseBean, so GetCollectionListV2ResponseBean fields
 * are not reachable there.
 */
public interface GetCollectionListV2TaskListener
{
	/**
	 * コールバック
	 * @param responseBean
	 */
	public void GetCollectionListV2OnResponse(GetCollectionListV2ResponseBean responseBean);

	/**
	 * メンテナンス時コールバック
	 * @param responseBean
	 */
	public void GetCollectionListV2OnMaintenance(BaseResponseBean responseBean);

	/**
	 * 例外が発生した場合
	 * @param exception
	 */
	public void GetCollectionListV2OnException(Exception exception);
}
