/*
 * Receives the outcome of an SFSUserInfo request through one of three callbacks: a typed response,
 * a maintenance notice or an Exception.
 */
package com.brinoren.sfs.libapi.task.listener;

import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;
import com.brinoren.sfs.libapi.bean.response.SFSUserInfoResponseBean;

/**
 * The maintenance callback is typed as BaseResponseBean, not SFSUserInfoResponseBean.
 */
public interface SFSUserInfoTaskListener
{
	/**
	 * コールバック
	 * @param responseBean
	 */
	public void SFSUserInfoOnResponse(SFSUserInfoResponseBean responseBean);

	/**
	 * メンテナンス時コールバック
	 * @param responseBean
	 */
	public void SFSUserInfoOnMentenance(BaseResponseBean responseBean);

	/**
	 * 例外が発生した場合
	 * @param exception
	 */
	public void SFSUserInfoOnException(Exception exception);
}
