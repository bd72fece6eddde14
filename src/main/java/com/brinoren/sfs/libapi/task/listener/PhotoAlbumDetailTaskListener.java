/*
 * Receives the photo album detail result three ways: the PhotoAlbumDetailResponseBean on success,
 * a BaseResponseBean through photoAlbumDetailOnMentenance during maintenance, and the raised
 * Exception otherwise.
 */
package com.brinoren.sfs.libapi.task.listener;

import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;
import com.brinoren.sfs.libapi.bean.response.PhotoAlbumDetailResponseBean;

public interface PhotoAlbumDetailTaskListener
{
	/**
	 * コールバック
	 * @param responseBean
	 */
	public void photoAlbumDetailOnResponse(PhotoAlbumDetailResponseBean responseBean);

	/**
	 * メンテナンス時コールバック
	 * @param responseBean
	 */
	public void photoAlbumDetailOnMentenance(BaseResponseBean responseBean);


	/**
	 * 例外が発生した場合
	 * @param exception
	 */
	public void photoAlbumDetailOnException(Exception exception);

}
