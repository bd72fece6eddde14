/*
 * Callback contract for the music genre list request: the MusicGenreListResponseBean arrives on
 * success, a BaseResponseBean through musicGenreListOnMentenance during maintenance, and the
 * raised Exception otherwise.
 */
package com.brinoren.sfs.libapi.task.listener;

import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;
import com.brinoren.sfs.libapi.bean.response.MusicGenreListResponseBean;

public interface MusicGenreListTaskListener
{
	/**
	 * コールバック
	 * @param responseBean
	 */
	public void musicGenreListOnResponse(MusicGenreListResponseBean responseBean);

	/**
	 * メンテナンス時コールバック
	 * @param responseBean
	 */
	public void musicGenreListOnMentenance(BaseResponseBean responseBean);


	/**
	 * 例外が発生した場合
	 * @param exception
	 */
	public void musicGenreListOnException(Exception exception);

}
