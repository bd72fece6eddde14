/*
 * Declares three callbacks for the outcome of an add-playlist-to-favorite call: the
 * AddPlaylistToFavoriteResponseBean on success, a maintenance case typed only as BaseResponseBean
 * so its specific fields need a cast, and an Exception.
 */
package com.brinoren.sfs.libapi.task.listener;

import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;
import com.brinoren.sfs.libapi.bean.response.AddPlaylistToFavoriteResponseBean;

public interface AddPlaylistToFavoriteTaskListener
{
	/**
	 * コールバック
	 * @param responseBean
	 */
	public void addPlaylistToFavoriteOnResponse(AddPlaylistToFavoriteResponseBean responseBean);

	/**
	 * メンテナンス時コールバック
	 * @param responseBean
	 */
	public void addPlaylistToFavoriteOnMentenance(BaseResponseBean responseBean);


	/**
	 * 例外が発生した場合
	 * @param exception
	 */
	public void addPlaylistToFavoriteOnException(Exception exception);

}
