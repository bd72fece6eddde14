/*
 * Declares the three outcome callbacks for a book-play-param call: a BookPlayParamResponseBean on
 * success, a maintenance case typed only as BaseResponseBean, and an Exception.
 */
package com.brinoren.sfs.libapi.task.listener;

import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;
import com.brinoren.sfs.libapi.bean.response.BookPlayParamResponseBean;

public interface BookPlayParamTaskListener
{
	/**
	 * コールバック
	 * @param responseBean
	 */
	public void bookPlayParamOnResponse(BookPlayParamResponseBean responseBean);

	/**
	 * メンテナンス時コールバック
	 * @param responseBean
	 */
	public void bookPlayParamOnMentenance(BaseResponseBean responseBean);


	/**
	 * 例外が発生した場合
	 * @param exception
	 */
	public void bookPlayParamOnException(Exception exception);

}
