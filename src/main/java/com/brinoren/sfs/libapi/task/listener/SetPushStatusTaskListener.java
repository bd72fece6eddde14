/*
 * Receives the outcome of a SetPushStatus request through one of three callbacks: a typed
 * response, a maintenance notice or an Exception.
 */
package com.brinoren.sfs.libapi.task.listener;

import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;
import com.brinoren.sfs.libapi.bean.response.SetPushStatusResponseBean;

/**
 * The maintenance callback is typed as BaseResponseBean, not SetPushStatusResponseBean.
 */
public interface SetPushStatusTaskListener
{
	/**
	 * コールバック
	 * @param responseBean
	 */
	public void setPushStatusOnResponse(SetPushStatusResponseBean responseBean);

	/**
	 * メンテナンス時コールバック
	 * @param responseBean
	 */
	public void setPushStatusOnMentenance(BaseResponseBean responseBean);

	/**
	 * 例外が発生した場合
	 * @param exception
	 */
	public void setPushStatusOnException(Exception exception);
}
