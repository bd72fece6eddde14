/*
 * Receives the outcome of an SFSUnbindBNID request through one of three callbacks: a typed
 * response, a maintenance notice or an Exception.
 */
package com.brinoren.sfs.libapi.task.listener;

import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;
import com.brinoren.sfs.libapi.bean.response.SFSUnbindBNIDResponseBean;

/**
 * The maintenance callback is typed as BaseResponseBean, not SFSUnbindBNIDResponseBean.
 */
public interface SFSUnbindBNIDTaskListener
{
	/**
	 * コールバック
	 * @param responseBean
	 */
	public void SFSUnbindBNIDOnResponse(SFSUnbindBNIDResponseBean responseBean);

	/**
	 * メンテナンス時コールバック
	 * @param responseBean
	 */
	public void SFSUnbindBNIDOnMentenance(BaseResponseBean responseBean);

	/**
	 * 例外が発生した場合
	 * @param exception
	 */
	public void SFSUnbindBNIDOnException(Exception exception);
}
