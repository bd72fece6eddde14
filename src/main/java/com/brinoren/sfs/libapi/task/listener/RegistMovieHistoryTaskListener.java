/*
 * Receives the regist movie history result: registMovieHistoryOnResponse gets the typed response
 * bean, registMovieHistoryOnMentenance gets a BaseResponseBean during maintenance, and the
 * exception callback gets the raised Exception.
 */
package com.brinoren.sfs.libapi.task.listener;

import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;
import com.brinoren.sfs.libapi.bean.response.RegistMovieHistoryResponseBean;

public interface RegistMovieHistoryTaskListener
{
	/**
	 * コールバック
	 * @param responseBean
	 */
	public void registMovieHistoryOnResponse(RegistMovieHistoryResponseBean responseBean);

	/**
	 * メンテナンス時コールバック
	 * @param responseBean
	 */
	public void registMovieHistoryOnMentenance(BaseResponseBean responseBean);

	/**
	 * 例外が発生した場合
	 * @param exception
	 */
	public void registMovieHistoryOnException(Exception exception);
}
