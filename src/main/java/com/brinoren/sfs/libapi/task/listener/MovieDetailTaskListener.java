/*
 * Callback contract for the movie detail request: the MovieDetailResponseBean arrives on success,
 * a BaseResponseBean during maintenance, and the raised Exception through movieDetailOnException.
 */
package com.brinoren.sfs.libapi.task.listener;

import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;
import com.brinoren.sfs.libapi.bean.response.MovieDetailResponseBean;

public interface MovieDetailTaskListener
{
	/**
	 * コールバック
	 * @param responseBean
	 */
	public void movieDetailOnResponse(MovieDetailResponseBean responseBean);

	/**
	 * メンテナンス時コールバック
	 * @param responseBean
	 */
	public void movieDetailOnMentenance(BaseResponseBean responseBean);

	/**
	 * 例外が発生した場合
	 * @param exception
	 */
	public void movieDetailOnException(Exception exception);
}
