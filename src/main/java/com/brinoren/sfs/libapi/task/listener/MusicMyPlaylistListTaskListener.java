/*
 * Receives the music my playlist list result: the MusicMyPlaylistListResponseBean on a normal
 * reply, a BaseResponseBean during maintenance, and the Exception through
 * musicMyPlaylistListOnException when the request fails.
 */
package com.brinoren.sfs.libapi.task.listener;

import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;
import com.brinoren.sfs.libapi.bean.response.MusicMyPlaylistListResponseBean;

public interface MusicMyPlaylistListTaskListener
{
	/**
	 * コールバック
	 * @param responseBean
	 */
	public void musicMyPlaylistListOnResponse(MusicMyPlaylistListResponseBean responseBean);

	/**
	 * メンテナンス時コールバック
	 * @param responseBean
	 */
	public void musicMyPlaylistListOnMentenance(BaseResponseBean responseBean);


	/**
	 * 例外が発生した場合
	 * @param exception
	 */
	public void musicMyPlaylistListOnException(Exception exception);

}
