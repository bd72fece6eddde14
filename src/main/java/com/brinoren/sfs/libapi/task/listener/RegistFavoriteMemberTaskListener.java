/*
 * Callback contract for the regist favorite member request: the RegistFavoriteMemberResponseBean
 * arrives on success, only a BaseResponseBean during maintenance, and the raised Exception through
 * registFavoriteMemberOnException.
 */
package com.brinoren.sfs.libapi.task.listener;

import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;
import com.brinoren.sfs.libapi.bean.response.RegistFavoriteMemberResponseBean;

public interface RegistFavoriteMemberTaskListener
{
	/**
	 * コールバック
	 * @param responseBean
	 */
	public void registFavoriteMemberOnResponse(RegistFavoriteMemberResponseBean responseBean);

	/**
	 * メンテナンス時コールバック
	 * @param responseBean
	 */
	public void registFavoriteMemberOnMentenance(BaseResponseBean responseBean);

	/**
	 * 例外が発生した場合
	 * @param exception
	 */
	public void registFavoriteMemberOnException(Exception exception);
}
