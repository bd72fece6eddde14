/*
 * Receives the outcome of a GetSFSUserInfoV2 request through one of three callbacks: a typed
 * response, a maintenance notice or an Exception.
 */
package com.brinoren.sfs.libapi.task.listener.renewal;

import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;
import com.brinoren.sfs.libapi.bean.response.renewal.GetSFSUserInfoV2ResponseBean;

/**
 * Implementers must supply all three methods; the maintenance one receives BaseResponseBean rather
 * than GetSFSUserInfoV2ResponseBean.
 */
public interface GetSFSUserInfoV2TaskListener
{
	/**
	 * コールバック
	 * @param responseBean
	 */
	public void GetSFSUserInfoV2OnResponse(GetSFSUserInfoV2ResponseBean responseBean);

	/**
	 * メンテナンス時コールバック
	 * @param responseBean
	 */
	public void GetSFSUserInfoV2OnMaintenance(BaseResponseBean responseBean);

	/**
	 * 例外が発生した場合
	 * @param exception
	 */
	public void GetSFSUserInfoV2OnException(Exception exception);
}
