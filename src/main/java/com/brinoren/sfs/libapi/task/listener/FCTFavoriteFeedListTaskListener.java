/*
 * Receives the result of the FCT favorite feed list request: FCTFavoriteFeedListOnResponse gets
 * the typed response bean, the maintenance callback gets only the BaseResponseBean, and
 * FCTFavoriteFeedListOnException gets the raised Exception.
 */
package com.brinoren.sfs.libapi.task.listener;

import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;
import com.brinoren.sfs.libapi.bean.response.FCTFavoriteFeedListResponseBean;

public interface FCTFavoriteFeedListTaskListener
{
	/**
	 * コールバック
	 * @param responseBean
	 */
	public void FCTFavoriteFeedListOnResponse(FCTFavoriteFeedListResponseBean responseBean);

	/**
	 * メンテナンス時コールバック
	 * @param responseBean
	 */
	public void FCTFavoriteFeedListOnMentenance(BaseResponseBean responseBean);


	/**
	 * 例外が発生した場合
	 * @param exception
	 */
	public void FCTFavoriteFeedListOnException(Exception exception);

}
