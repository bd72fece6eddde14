/*
 * Callback contract for posting an FCT report: the PostFCTReportResponseBean arrives on success, a
 * BaseResponseBean through postFCTReportOnMaintenance during maintenance, and the raised Exception
 * through postFCTReportOnException.
 */
package com.brinoren.sfs.libapi.task.listener;

import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;
import com.brinoren.sfs.libapi.bean.response.PostFCTReportResponseBean;

public interface PostFCTReportTaskListener
{
	/**
	 * コールバック
	 * @param responseBean
	 */
	public void postFCTReportOnResponse(PostFCTReportResponseBean responseBean);

	/**
	 * メンテナンス時コールバック
	 * @param responseBean
	 */
	public void postFCTReportOnMaintenance(BaseResponseBean responseBean);


	/**
	 * 例外が発生した場合
	 * @param exception
	 */
	public void postFCTReportOnException(Exception exception);

}
