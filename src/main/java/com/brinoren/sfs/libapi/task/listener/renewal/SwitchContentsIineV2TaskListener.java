/*
 * Receives the outcome of a SwitchContentsIineV2 request through one of three callbacks: a typed
 * response, a maintenance notice or an Exception.
 */
package com.brinoren.sfs.libapi.task.listener.renewal;

import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;
import com.brinoren.sfs.libapi.bean.response.renewal.SwitchContentsIineV2ResponseBean;

/**
 * Implementers must supply all three methods; the maintenance one receives BaseResponseBean rather
 * than SwitchContentsIineV2ResponseBean.
 */
public interface SwitchContentsIineV2TaskListener
{
	/**
	 * コールバック
	 * @param responseBean
	 */
	public void SwitchContentsIineV2OnResponse(SwitchContentsIineV2ResponseBean responseBean);

	/**
	 * メンテナンス時コールバック
	 * @param responseBean
	 */
	public void SwitchContentsIineV2OnMaintenance(BaseResponseBean responseBean);

	/**
	 * 例外が発生した場合
	 * @param exception
	 */
	public void SwitchContentsIineV2OnException(Exception exception);
}
