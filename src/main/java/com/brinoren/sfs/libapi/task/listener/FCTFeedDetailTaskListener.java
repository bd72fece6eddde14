/*
 * Receives the FCT feed detail result: the FCTFeedDetailResponseBean on a normal reply, only a
 * BaseResponseBean through FCTFeedDetailOnMentenance during maintenance, and the raised Exception
 * otherwise.
 */
package com.brinoren.sfs.libapi.task.listener;

import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;
import com.brinoren.sfs.libapi.bean.response.FCTFeedDetailResponseBean;

public interface FCTFeedDetailTaskListener
{
	/**
	 * コールバック
	 * @param responseBean
	 */
	public void FCTFeedDetailOnResponse(FCTFeedDetailResponseBean responseBean);

	/**
	 * メンテナンス時コールバック
	 * @param responseBean
	 */
	public void FCTFeedDetailOnMentenance(BaseResponseBean responseBean);


	/**
	 * 例外が発生した場合
	 * @param exception
	 */
	public void FCTFeedDetailOnException(Exception exception);

}
