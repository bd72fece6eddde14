/*
 * Receives the FCT recommended follow result through methods named with a List suffix: the
 * GetFCTRecommendedFollowResponseBean on success, a BaseResponseBean during maintenance, and the
 * raised Exception through GetFCTRecommendedFollowListOnException.
 */
package com.brinoren.sfs.libapi.task.listener;

import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;
import com.brinoren.sfs.libapi.bean.response.GetFCTRecommendedFollowResponseBean;

public interface GetFCTRecommendedFollowTaskListener
{
	/**
	 * コールバック
	 * @param responseBean
	 */
	public void GetFCTRecommendedFollowListOnResponse(GetFCTRecommendedFollowResponseBean responseBean);

	/**
	 * メンテナンス時コールバック
	 * @param responseBean
	 */
	public void GetFCTRecommendedFollowListOnMaintenance(BaseResponseBean responseBean);


	/**
	 * 例外が発生した場合
	 * @param exception
	 */
	public void GetFCTRecommendedFollowListOnException(Exception exception);

}
