/*
 * Receives the outcome of a RegistSFSUserInfo request through one of three callbacks: a typed
 * response, a maintenance notice or an Exception.
 */
package com.brinoren.sfs.libapi.task.listener;

import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;
import com.brinoren.sfs.libapi.bean.response.RegistSFSUserInfoResponseBean;

/**
 * The maintenance callback gets only BaseResponseBean, so RegistSFSUserInfoResponseBean fields are
 * not available there.
 */
public interface RegistSFSUserInfoTaskListener
{
	/**
	 * コールバック
	 * @param responseBean
	 */
	public void registSFSUserInfoOnResponse(RegistSFSUserInfoResponseBean responseBean);

	/**
	 * メンテナンス時コールバック
	 * @param responseBean
	 */
	public void registSFSUserInfoOnMentenance(BaseResponseBean responseBean);

	/**
	 * 例外が発生した場合
	 * @param exception
	 */
	public void registSFSUserInfoOnException(Exception exception);
}
