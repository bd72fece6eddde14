/*
 * Receives the music album detail result: musicAlbumDetailOnResponse takes the typed bean,
 * musicAlbumDetailOnMentenance takes only a BaseResponseBean during maintenance, and the exception
 * callback takes the raised Exception.
 */
package com.brinoren.sfs.libapi.task.listener;

import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;
import com.brinoren.sfs.libapi.bean.response.MusicAlbumDetailResponseBean;

public interface MusicAlbumDetailTaskListener
{
	/**
	 * コールバック
	 * @param responseBean
	 */
	public void musicAlbumDetailOnResponse(MusicAlbumDetailResponseBean responseBean);

	/**
	 * メンテナンス時コールバック
	 * @param responseBean
	 */
	public void musicAlbumDetailOnMentenance(BaseResponseBean responseBean);


	/**
	 * 例外が発生した場合
	 * @param exception
	 */
	public void musicAlbumDetailOnException(Exception exception);

}
