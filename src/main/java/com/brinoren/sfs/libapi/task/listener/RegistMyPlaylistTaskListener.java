/*
 * Callback contract for the regist my playlist request: an implementer gets the
 * RegistMyPlaylistResponseBean on success, only a BaseResponseBean during maintenance, and the
 * raised Exception through registMyPlaylistOnException.
 */
package com.brinoren.sfs.libapi.task.listener;

import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;
import com.brinoren.sfs.libapi.bean.response.RegistMyPlaylistResponseBean;

public interface RegistMyPlaylistTaskListener
{
	/**
	 * コールバック
	 * @param responseBean
	 */
	public void registMyPlaylistOnResponse(RegistMyPlaylistResponseBean responseBean);

	/**
	 * メンテナンス時コールバック
	 * @param responseBean
	 */
	public void registMyPlaylistOnMentenance(BaseResponseBean responseBean);

	/**
	 * 例外が発生した場合
	 * @param exception
	 */
	public void registMyPlaylistOnException(Exception exception);
}
