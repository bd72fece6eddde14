/*
 * Receives the regist contact result: the RegistContactResponseBean on success, only a
 * BaseResponseBean through registContactOnMentenance during maintenance, and the raised Exception
 * otherwise.
 */
package com.brinoren.sfs.libapi.task.listener;

import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;
import com.brinoren.sfs.libapi.bean.response.RegistContactResponseBean;

public interface RegistContactTaskListener
{
	/**
	 * コールバック
	 * @param responseBean
	 */
	public void registContactOnResponse(RegistContactResponseBean responseBean);

	/**
	 * メンテナンス時コールバック
	 * @param responseBean
	 */
	public void registContactOnMentenance(BaseResponseBean responseBean);

	/**
	 * 例外が発生した場合
	 * @param exception
	 */
	public void registContactOnException(Exception exception);
}
