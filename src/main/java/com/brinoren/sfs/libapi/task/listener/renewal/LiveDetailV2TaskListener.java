/*
 * Receives the outcome of a LiveDetailV2 request through one of three callbacks: a typed response,
 * a maintenance notice or an Exception.
 */
package com.brinoren.sfs.libapi.task.listener.renewal;

import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;
import com.brinoren.sfs.libapi.bean.response.renewal.LiveDetailV2ResponseBean;

/**
 * The maintenance callback gets only BaseResponseBean, so LiveDetailV2ResponseBean fields are not
 * reachable there.
 */
public interface LiveDetailV2TaskListener
{
	/**
	 * コールバック
	 * @param responseBean
	 */
	public void liveDetailV2OnResponse(LiveDetailV2ResponseBean responseBean);

	/**
	 * メンテナンス時コールバック
	 * @param responseBean
	 */
	public void liveDetailV2OnMentenance(BaseResponseBean responseBean);

	/**
	 * 例外が発生した場合
	 * @param exception
	 */
	public void liveDetailV2OnException(Exception exception);
}
