/*
 * Receives the outcome of an UpdateMyPlaylist request through one of three callbacks: a typed
 * response, a maintenance notice or an Exception.
 */
package com.brinoren.sfs.libapi.task.listener;

import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;
import com.brinoren.sfs.libapi.bean.response.UpdateMyPlaylistResponseBean;

/**
 * The maintenance callback gets only BaseResponseBean, so UpdateMyPlaylistResponseBean fields are
 * not reachable there.
 */
public interface UpdateMyPlaylistTaskListener
{
	/**
	 * コールバック
	 * @param responseBean
	 */
	public void updateMyPlaylistOnResponse(UpdateMyPlaylistResponseBean responseBean);

	/**
	 * メンテナンス時コールバック
	 * @param responseBean
	 */
	public void updateMyPlaylistOnMentenance(BaseResponseBean responseBean);

	/**
	 * 例外が発生した場合
	 * @param exception
	 */
	public void updateMyPlaylistOnException(Exception exception);
}
