/*
 * Callback contract for the message card detail request: an implementer gets the
 * MessageCardDetailResponseBean on success, only a BaseResponseBean during maintenance, and the
 * raised Exception through messageCardDetailOnException.
 */
package com.brinoren.sfs.libapi.task.listener;

import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;
import com.brinoren.sfs.libapi.bean.response.MessageCardDetailResponseBean;

public interface MessageCardDetailTaskListener
{
	/**
	 * コールバック
	 * @param responseBean
	 */
	public void messageCardDetailOnResponse(MessageCardDetailResponseBean responseBean);

	/**
	 * メンテナンス時コールバック
	 * @param responseBean
	 */
	public void messageCardDetailOnMentenance(BaseResponseBean responseBean);

	/**
	 * 例外が発生した場合
	 * @param exception
	 */
	public void messageCardDetailOnException(Exception exception);
}
