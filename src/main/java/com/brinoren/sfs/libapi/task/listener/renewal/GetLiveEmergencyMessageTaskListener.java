/*
 * Declares the three callbacks through which the live emergency message task reports back: a
 * normal response, a maintenance response typed as the base response bean, or the exception that
 * ended the request.
 */
package com.brinoren.sfs.libapi.task.listener.renewal;

import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;
import com.brinoren.sfs.libapi.bean.response.renewal.GetLiveEmergencyMessageResponseBean;

public interface GetLiveEmergencyMessageTaskListener
{
	/**
	 * コールバック
	 * @param responseBean
	 */
	public void GetLiveEmergencyMessageOnResponse(GetLiveEmergencyMessageResponseBean responseBean);

	/**
	 * メンテナンス時コールバック
	 * @param responseBean
	 */
	public void GetLiveEmergencyMessageOnMaintenance(BaseResponseBean responseBean);
	
	
	/**
	 * 例外が発生した場合
	 * @param exception
	 */
	public void GetLiveEmergencyMessageOnException(Exception exception);
	
}
