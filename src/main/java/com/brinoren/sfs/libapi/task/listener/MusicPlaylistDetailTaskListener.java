/*
 * Callback contract for the music playlist detail request: musicPlaylistDetailOnResponse gets the
 * typed response bean, the maintenance callback gets only a BaseResponseBean, and
 * musicPlaylistDetailOnException gets the raised Exception.
 */
package com.brinoren.sfs.libapi.task.listener;

import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;
import com.brinoren.sfs.libapi.bean.response.MusicPlaylistDetailResponseBean;

public interface MusicPlaylistDetailTaskListener
{
	/**
	 * コールバック
	 * @param responseBean
	 */
	public void musicPlaylistDetailOnResponse(MusicPlaylistDetailResponseBean responseBean);

	/**
	 * メンテナンス時コールバック
	 * @param responseBean
	 */
	public void musicPlaylistDetailOnMentenance(BaseResponseBean responseBean);


	/**
	 * 例外が発生した場合
	 * @param exception
	 */
	public void musicPlaylistDetailOnException(Exception exception);

}
