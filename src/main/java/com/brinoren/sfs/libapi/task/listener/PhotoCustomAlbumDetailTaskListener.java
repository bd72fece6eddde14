/*
 * Callback contract for the photo custom album detail request: the
 * PhotoCustomAlbumDetailResponseBean arrives on success, a BaseResponseBean during maintenance,
 * and the raised Exception through PhotoCustomAlbumDetailOnException.
 */
package com.brinoren.sfs.libapi.task.listener;

import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;
import com.brinoren.sfs.libapi.bean.response.PhotoCustomAlbumDetailResponseBean;

public interface PhotoCustomAlbumDetailTaskListener
{
	/**
	 * コールバック
	 * @param responseBean
	 */
	public void PhotoCustomAlbumDetailOnResponse(PhotoCustomAlbumDetailResponseBean responseBean);

	/**
	 * メンテナンス時コールバック
	 * @param responseBean
	 */
	public void PhotoCustomAlbumDetailOnMentenance(BaseResponseBean responseBean);


	/**
	 * 例外が発生した場合
	 * @param exception
	 */
	public void PhotoCustomAlbumDetailOnException(Exception exception);

}
