/*
 * Receives the outcome of the external ID logout request in one of three ways: an
 * ExternalIdLogoutResponseBean on success, a plain BaseResponseBean during maintenance, or the
 * Exception that stopped the request.
 */
package com.brinoren.sfs.libapi.task.listener;

import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;
import com.brinoren.sfs.libapi.bean.response.ExternalIdLogoutResponseBean;

public interface ExternalIdLogoutTaskListener
{
	/**
	 * コールバック
	 * @param responseBean
	 */
	public void externalIdLogoutOnResponse(ExternalIdLogoutResponseBean responseBean);

	/**
	 * メンテナンス時コールバック
	 * @param responseBean
	 */
	public void externalIdLogoutOnMaintenance(BaseResponseBean responseBean);

	/**
	 * 例外が発生した場合
	 * @param exception
	 */
	public void externalIdLogoutOnException(Exception exception);
}
