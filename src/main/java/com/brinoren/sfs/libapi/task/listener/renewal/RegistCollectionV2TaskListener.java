/*
 * Receives the outcome of a RegistCollectionV2 request through one of three callbacks: a typed
 * response, a maintenance notice or an Exception.
 */
package com.brinoren.sfs.libapi.task.listener.renewal;

import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;
import com.brinoren.sfs.libapi.bean.response.renewal.RegistCollectionV2ResponseBean;

/**
 * Implementers must supply all three methods; the maintenance one receives BaseResponseBean rather
 * than RegistCollectionV2ResponseBean.
 */
public interface RegistCollectionV2TaskListener
{
	/**
	 * コールバック
	 * @param responseBean
	 */
	public void RegistCollectionV2OnResponse(RegistCollectionV2ResponseBean responseBean);

	/**
	 * メンテナンス時コールバック
	 * @param responseBean
	 */
	public void RegistCollectionV2OnMaintenance(BaseResponseBean responseBean);

	/**
	 * 例外が発生した場合
	 * @param exception
	 */
	public void RegistCollectionV2OnException(Exception exception);

}
