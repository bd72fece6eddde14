/*
 * Declares three callbacks for a delete-my-playlist call: the DeleteMyPlaylistResponseBean on
 * success, a maintenance case typed only as BaseResponseBean, and an Exception.
 */
package com.brinoren.sfs.libapi.task.listener;

import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;
import com.brinoren.sfs.libapi.bean.response.DeleteMyPlaylistResponseBean;

public interface DeleteMyPlaylistTaskListener
{
	/**
	 * コールバック
	 * @param responseBean
	 */
	public void deleteMyPlaylistOnResponse(DeleteMyPlaylistResponseBean responseBean);

	/**
	 * メンテナンス時コールバック
	 * @param responseBean
	 */
	public void deleteMyPlaylistOnMentenance(BaseResponseBean responseBean);


	/**
	 * 例外が発生した場合
	 * @param exception
	 */
	public void deleteMyPlaylistOnException(Exception exception);

}
