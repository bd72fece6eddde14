/*
 * Receives the player parameter result: the PlayerParamResponseBean on a normal reply, a
 * BaseResponseBean through playerParamOnMentenance during maintenance, and the Exception through
 * playerParamOnException when the request fails.
 */
package com.brinoren.sfs.libapi.task.listener;

import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;
import com.brinoren.sfs.libapi.bean.response.PlayerParamResponseBean;

public interface PlayerParamTaskListener
{
	/**
	 * コールバック
	 * @param responseBean
	 */
	public void playerParamOnResponse(PlayerParamResponseBean responseBean);

	/**
	 * メンテナンス時コールバック
	 * @param responseBean
	 */
	public void playerParamOnMentenance(BaseResponseBean responseBean);

	/**
	 * 例外が発生した場合
	 * @param exception
	 */
	public void playerParamOnException(Exception exception);
}
