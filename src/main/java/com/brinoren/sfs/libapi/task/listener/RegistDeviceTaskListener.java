/*
 * Receives the regist device result three ways: the RegistDeviceResponseBean on a normal reply, a
 * BaseResponseBean through registDeviceOnMentenance during maintenance, and the Exception when the
 * request fails.
 */
package com.brinoren.sfs.libapi.task.listener;

import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;
import com.brinoren.sfs.libapi.bean.response.RegistDeviceResponseBean;

public interface RegistDeviceTaskListener
{
	/**
	 * コールバック
	 * @param responseBean
	 */
	public void registDeviceOnResponse(RegistDeviceResponseBean responseBean);

	/**
	 * メンテナンス時コールバック
	 * @param responseBean
	 */
	public void registDeviceOnMentenance(BaseResponseBean responseBean);

	/**
	 * 例外が発生した場合
	 * @param exception
	 */
	public void registDeviceOnException(Exception exception);
}
