/*
 * Receives the music favorite playlist list result in one of three forms: the
 * MusicFavoritePlaylistListResponseBean on a normal reply, only a BaseResponseBean during
 * maintenance, or the Exception that stopped the request.
 */
package com.brinoren.sfs.libapi.task.listener;

import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;
import com.brinoren.sfs.libapi.bean.response.MusicFavoritePlaylistListResponseBean;

public interface MusicFavoritePlaylistListTaskListener
{
	/**
	 * コールバック
	 * @param responseBean
	 */
	public void musicFavoritePlaylistListOnResponse(MusicFavoritePlaylistListResponseBean responseBean);

	/**
	 * メンテナンス時コールバック
	 * @param responseBean
	 */
	public void musicFavoritePlaylistListOnMentenance(BaseResponseBean responseBean);


	/**
	 * 例外が発生した場合
	 * @param exception
	 */
	public void musicFavoritePlaylistListOnException(Exception exception);

}
