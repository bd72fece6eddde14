/*
 * Receives the flex HTML URL result: the FlexHtmlUrlResponseBean on a normal reply, a
 * BaseResponseBean through flexHtmlUrlOnMantenance during maintenance, and the Exception when the
 * request fails.
 */
package com.brinoren.sfs.libapi.task.listener;

import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;
import com.brinoren.sfs.libapi.bean.response.FlexHtmlUrlResponseBean;

public interface FlexHtmlUrlTaskListener
{
	/**
	 * コールバック
	 * @param responseBean
	 */
	public void flexHtmlUrlOnResponse(FlexHtmlUrlResponseBean responseBean);

	/**
	 * メンテナンス時コールバック
	 * @param responseBean
	 */
	public void flexHtmlUrlOnMantenance(BaseResponseBean responseBean);


	/**
	 * 例外が発生した場合
	 * @param exception
	 */
	public void flexHtmlUrlOnException(Exception exception);

}
