/*
 * Callback contract for the regist photo custom album request: the
 * RegistPhotoCustomAlbumResponseBean arrives on success, the raised Exception through
 * registPhotoCustomAlbumOnException, and a BaseResponseBean through
 * registPhotoCustomAlbumtOnMentenance during maintenance.
 */
package com.brinoren.sfs.libapi.task.listener;

import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;
import com.brinoren.sfs.libapi.bean.response.RegistPhotoCustomAlbumResponseBean;

public interface RegistPhotoCustomAlbumTaskListener
{
	/**
	 * コールバック
	 * @param responseBean
	 */
	public void registPhotoCustomAlbumOnResponse(RegistPhotoCustomAlbumResponseBean responseBean);

	/**
	 * 例外が発生した場合
	 * @param exception
	 */
	public void registPhotoCustomAlbumOnException(Exception exception);

	/**
	 * メンテナンス時コールバック
	 * @param responseBean
	 */
	public void registPhotoCustomAlbumtOnMentenance(BaseResponseBean responseBean);
}
