/*
 * Declares three callbacks for a book-series-detail call: the BookSeriesDetailResponseBean on
 * success, a maintenance case typed as BaseResponseBean so it needs a cast, and an Exception.
 */
package com.brinoren.sfs.libapi.task.listener;

import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;
import com.brinoren.sfs.libapi.bean.response.BookSeriesDetailResponseBean;

public interface BookSeriesDetailTaskListener
{
	/**
	 * コールバック
	 * @param responseBean
	 */
	public void bookSeriesDetailOnResponse(BookSeriesDetailResponseBean responseBean);

	/**
	 * メンテナンス時コールバック
	 * @param responseBean
	 */
	public void bookSeriesDetailOnMentenance(BaseResponseBean responseBean);


	/**
	 * 例外が発生した場合
	 * @param exception
	 */
	public void bookSeriesDetailOnException(Exception exception);

}
