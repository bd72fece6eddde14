/*
 * Receives the message card list result three ways: the MessageCardListResponseBean on a normal
 * reply, a BaseResponseBean through messageCardListOnMentenance during maintenance, and the
 * Exception that ended the request.
 */
package com.brinoren.sfs.libapi.task.listener;

import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;
import com.brinoren.sfs.libapi.bean.response.MessageCardListResponseBean;

public interface MessageCardListTaskListener
{
	/**
	 * コールバック
	 * @param responseBean
	 */
	public void messageCardListOnResponse(MessageCardListResponseBean responseBean);

	/**
	 * メンテナンス時コールバック
	 * @param responseBean
	 */
	public void messageCardListOnMentenance(BaseResponseBean responseBean);

	/**
	 * 例外が発生した場合
	 * @param exception
	 */
	public void messageCardListOnException(Exception exception);
}
