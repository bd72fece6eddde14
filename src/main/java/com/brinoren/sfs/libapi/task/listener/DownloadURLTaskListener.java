/*
 * Declares the three outcome callbacks for a download-URL call: a DownloadURLResponseBean on
 * success, a maintenance case typed only as BaseResponseBean, and an Exception.
 */
package com.brinoren.sfs.libapi.task.listener;

import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;
import com.brinoren.sfs.libapi.bean.response.DownloadURLResponseBean;

public interface DownloadURLTaskListener
{
	/**
	 * コールバック
	 * @param responseBean
	 */
	public void downloadURLOnResponse(DownloadURLResponseBean responseBean);

	/**
	 * メンテナンス時コールバック
	 * @param responseBean
	 */
	public void downloadURLOnMentenance(BaseResponseBean responseBean);


	/**
	 * 例外が発生した場合
	 * @param exception
	 */
	public void downloadURLOnException(Exception exception);

}
