/*
 * Callback contract for the favorite member list request: the FavoriteMemberListResponseBean
 * arrives on success, only a BaseResponseBean through FavoriteMemberListOnMaintenance during
 * maintenance, and the raised Exception through FavoriteMemberListOnException.
 */
package com.brinoren.sfs.libapi.task.listener;

import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;
import com.brinoren.sfs.libapi.bean.response.FavoriteMemberListResponseBean;

public interface FavoriteMemberListTaskListener
{
	/**
	 * コールバック
	 * @param responseBean
	 */
	public void FavoriteMemberListOnResponse(FavoriteMemberListResponseBean responseBean);

	/**
	 * メンテナンス時コールバック
	 * @param responseBean
	 */
	public void FavoriteMemberListOnMaintenance(BaseResponseBean responseBean);

	/**
	 * 例外が発生した場合
	 * @param exception
	 */
	public void FavoriteMemberListOnException(Exception exception);
}
