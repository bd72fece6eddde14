/*
 * Receives the outcome of a RemovePlaylistFromFavorite request through one of three callbacks: a
 * typed response, a maintenance notice or an Exception.
 */
package com.brinoren.sfs.libapi.task.listener;

import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;
import com.brinoren.sfs.libapi.bean.response.RemovePlaylistFromFavoriteResponseBean;

/**
 * The maintenance callback gets only BaseResponseBean, so RemovePlaylistFromFavoriteResponseBean
 * fields cannot be read through that parameter's declared type.
 */
public interface RemovePlaylistFromFavoriteTaskListener
{
	/**
	 * コールバック
	 * @param responseBean
	 */
	public void removePlaylistFromFavoriteOnResponse(RemovePlaylistFromFavoriteResponseBean responseBean);

	/**
	 * メンテナンス時コールバック
	 * @param responseBean
	 */
	public void removePlaylistFromFavoriteOnMentenance(BaseResponseBean responseBean);


	/**
	 * 例外が発生した場合
	 * @param exception
	 */
	public void removePlaylistFromFavoriteOnException(Exception exception);

}
