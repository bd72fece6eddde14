/*
 * Callback contract for the collection user list request: GetCollectionUserListOnResponse gets the
 * typed response bean, GetCollectionUserListOnMaintenance gets only a BaseResponseBean during
 * maintenance, and the exception callback gets the raised Exception.
 */
package com.brinoren.sfs.libapi.task.listener;

import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;
import com.brinoren.sfs.libapi.bean.response.GetCollectionUserListResponseBean;

public interface GetCollectionUserListTaskListener
{
	/**
	 * コールバック
	 * @param responseBean
	 */
	public void GetCollectionUserListOnResponse(GetCollectionUserListResponseBean responseBean);

	/**
	 * メンテナンス時コールバック
	 * @param responseBean
	 */
	public void GetCollectionUserListOnMaintenance(BaseResponseBean responseBean);

	/**
	 * 例外が発生した場合
	 * @param exception
	 */
	public void GetCollectionUserListOnException(Exception exception);
}
