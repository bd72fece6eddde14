/*
 * Callback contract for the music album list request: an implementer gets the
 * MusicAlbumListResponseBean on success, a BaseResponseBean during maintenance, and the Exception
 * through musicAlbumListOnException.
 */
package com.brinoren.sfs.libapi.task.listener;

import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;
import com.brinoren.sfs.libapi.bean.response.MusicAlbumListResponseBean;

public interface MusicAlbumListTaskListener
{
	/**
	 * コールバック
	 * @param responseBean
	 */
	public void musicAlbumListOnResponse(MusicAlbumListResponseBean responseBean);

	/**
	 * メンテナンス時コールバック
	 * @param responseBean
	 */
	public void musicAlbumListOnMentenance(BaseResponseBean responseBean);


	/**
	 * 例外が発生した場合
	 * @param exception
	 */
	public void musicAlbumListOnException(Exception exception);

}
