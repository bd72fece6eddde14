/*
 * Receives the outcome of a GetContentsRelatedFeedListV2 request through one of three callbacks: a
 * typed response, a maintenance notice or an Exception.
 */
package com.brinoren.sfs.libapi.task.listener.renewal;

import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;
import com.brinoren.sfs.libapi.bean.response.renewal.GetContentsRelatedFeedListV2ResponseBean;

/**
 * Implementers must supply all three methods; the maintenance one receives BaseResponseBean rather
 * than GetContentsRelatedFeedListV2ResponseBean.
 */
public interface GetContentsRelatedFeedListV2TaskListener
{
	/**
	 * コールバック
	 * @param responseBean
	 */
	public void GetContentsRelatedFeedListV2OnResponse(GetContentsRelatedFeedListV2ResponseBean responseBean);

	/**
	 * メンテナンス時コールバック
	 * @param responseBean
	 */
	public void GetContentsRelatedFeedListV2OnMaintenance(BaseResponseBean responseBean);


	/**
	 * 例外が発生した場合
	 * @param exception
	 */
	public void GetContentsRelatedFeedListV2OnException(Exception exception);

}
