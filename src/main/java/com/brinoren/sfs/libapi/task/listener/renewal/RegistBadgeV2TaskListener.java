/*
 * Receives the outcome of a RegistBadgeV2 request through one of three callbacks: a typed
 * response, a maintenance notice or an Exception.
 */
package com.brinoren.sfs.libapi.task.listener.renewal;

import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;
import com.brinoren.sfs.libapi.bean.response.renewal.RegistBadgeV2ResponseBean;

/**
 * The maintenance callback gets only BaseResponseBean, so RegistBadgeV2ResponseBean fields are not
 * reachable there.
 */
public interface RegistBadgeV2TaskListener
{
	/**
	 * コールバック
	 * @param responseBean
	 */
	public void RegistBadgeV2OnResponse(RegistBadgeV2ResponseBean responseBean);

	/**
	 * メンテナンス時コールバック
	 * @param responseBean
	 */
	public void RegistBadgeV2OnMaintenance(BaseResponseBean responseBean);

	/**
	 * 例外が発生した場合
	 * @param exception
	 */
	public void RegistBadgeV2OnException(Exception exception);
}
