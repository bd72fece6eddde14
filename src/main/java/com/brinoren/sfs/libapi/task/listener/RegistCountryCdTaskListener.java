/*
 * Callback contract for the regist country code request: an implementer gets the
 * RegistCountryCdResponseBean on success, a BaseResponseBean during maintenance, and the Exception
 * through registCountryCdOnException.
 */
package com.brinoren.sfs.libapi.task.listener;

import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;
import com.brinoren.sfs.libapi.bean.response.RegistCountryCdResponseBean;

public interface RegistCountryCdTaskListener
{
	/**
	 * コールバック
	 * @param responseBean
	 */
	public void registCountryCdOnResponse(RegistCountryCdResponseBean responseBean);

	/**
	 * メンテナンス時コールバック
	 * @param responseBean
	 */
	public void registCountryCdOnMentenance(BaseResponseBean responseBean);

	/**
	 * 例外が発生した場合
	 * @param exception
	 */
	public void registCountryCdOnException(Exception exception);
}
