/*
 * Receives the outcome of a SwitchTagFollowV2 request through one of three callbacks: a typed
 * response, a maintenance notice or an Exception.
 */
package com.brinoren.sfs.libapi.task.listener.renewal;

import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;
import com.brinoren.sfs.libapi.bean.response.renewal.SwitchTagFollowV2ResponseBean;

/**
 * Implementers must supply all three methods; the maintenance one receives BaseResponseBean rather
 * than SwitchTagFollowV2ResponseBean.
 */
public interface SwitchTagFollowV2TaskListener
{
	/**
	 * コールバック
	 * @param responseBean
	 */
	public void SwitchTagFollowV2OnResponse(SwitchTagFollowV2ResponseBean responseBean);

	/**
	 * メンテナンス時コールバック
	 * @param responseBean
	 */
	public void SwitchTagFollowV2OnMaintenance(BaseResponseBean responseBean);

	/**
	 * 例外が発生した場合
	 * @param exception
	 */
	public void SwitchTagFollowV2OnException(Exception exception);
}
