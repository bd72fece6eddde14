/*
 * Callback contract for the regist black device request: registBlackDeviceOnResponse takes the
 * typed bean, registBlackDeviceOnMentenance takes a BaseResponseBean during maintenance, and the
 * exception callback takes the raised Exception.
 */
package com.brinoren.sfs.libapi.task.listener;

import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;
import com.brinoren.sfs.libapi.bean.response.RegistBlackDeviceResponseBean;

public interface RegistBlackDeviceTaskListener
{
	/**
	 * コールバック
	 * @param responseBean
	 */
	public void registBlackDeviceOnResponse(RegistBlackDeviceResponseBean responseBean);

	/**
	 * メンテナンス時コールバック
	 * @param responseBean
	 */
	public void registBlackDeviceOnMentenance(BaseResponseBean responseBean);

	/**
	 * 例外が発生した場合
	 * @param exception
	 */
	public void registBlackDeviceOnException(Exception exception);
}
