/*
 * Callback contract for the photo my playlist list request, whose success callback takes a
 * PhotoCustomAlbumListResponseBean; maintenance delivers only a BaseResponseBean and failure
 * delivers the raised Exception.
 */
package com.brinoren.sfs.libapi.task.listener;

import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;
import com.brinoren.sfs.libapi.bean.response.PhotoCustomAlbumListResponseBean;

public interface PhotoMyPlaylistListTaskListener
{
	/**
	 * コールバック
	 * @param responseBean
	 */
	public void photoMyPlaylistListOnResponse(PhotoCustomAlbumListResponseBean responseBean);

	/**
	 * メンテナンス時コールバック
	 * @param responseBean
	 */
	public void photoMyPlaylistListOnMentenance(BaseResponseBean responseBean);


	/**
	 * 例外が発生した場合
	 * @param exception
	 */
	public void photoMyPlaylistListOnException(Exception exception);

}
