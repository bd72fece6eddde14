/*
 * Declares the three outcome callbacks for an FCT feed deletion: a DeleteFCTFeedResponseBean, a
 * maintenance case typed only as BaseResponseBean, and an Exception.
 */
package com.brinoren.sfs.libapi.task.listener;

import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;
import com.brinoren.sfs.libapi.bean.response.DeleteFCTFeedResponseBean;

public interface DeleteFCTFeedTaskListener
{
	/**
	 * コールバック
	 * @param responseBean
	 */
	public void deleteFCTFeedOnResponse(DeleteFCTFeedResponseBean responseBean);

	/**
	 * メンテナンス時コールバック
	 * @param responseBean
	 */
	public void deleteFCTFeedOnMentenance(BaseResponseBean responseBean);


	/**
	 * 例外が発生した場合
	 * @param exception
	 */
	public void deleteFCTFeedOnException(Exception exception);

}
