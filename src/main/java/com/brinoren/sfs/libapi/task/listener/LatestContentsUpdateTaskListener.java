/*
 * Callback contract for the latest contents update request: the LatestContentsUpdateResponseBean
 * arrives on success, a BaseResponseBean through latestContentsUpdateOnMentenance during
 * maintenance, and the raised Exception through latestContentsUpdateOnException.
 */
package com.brinoren.sfs.libapi.task.listener;

import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;
import com.brinoren.sfs.libapi.bean.response.LatestContentsUpdateResponseBean;

public interface LatestContentsUpdateTaskListener
{
	/**
	 * コールバック
	 * @param responseBean
	 */
	public void latestContentsUpdateOnResponse(LatestContentsUpdateResponseBean responseBean);

	/**
	 * メンテナンス時コールバック
	 * @param responseBean
	 */
	public void latestContentsUpdateOnMentenance(BaseResponseBean responseBean);

	/**
	 * 例外が発生した場合
	 * @param exception
	 */
	public void latestContentsUpdateOnException(Exception exception);
}
