/*
 * Receives the photo custom album list result: PhotoCustomAlbumListOnResponse takes the typed
 * bean, PhotoCustomAlbumListOnMentenance takes only a BaseResponseBean during maintenance, and the
 * exception callback takes the raised Exception.
 */
package com.brinoren.sfs.libapi.task.listener;

import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;
import com.brinoren.sfs.libapi.bean.response.PhotoCustomAlbumListResponseBean;

public interface PhotoCustomAlbumListTaskListener
{
	/**
	 * コールバック
	 * @param responseBean
	 */
	public void PhotoCustomAlbumListOnResponse(PhotoCustomAlbumListResponseBean responseBean);

	/**
	 * メンテナンス時コールバック
	 * @param responseBean
	 */
	public void PhotoCustomAlbumListOnMentenance(BaseResponseBean responseBean);


	/**
	 * 例外が発生した場合
	 * @param exception
	 */
	public void PhotoCustomAlbumListOnException(Exception exception);

}
