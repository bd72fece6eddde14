/*
 * Receives the outcome of a PostFCTFeedV2 request through one of three callbacks: a typed
 * response, a maintenance notice or an Exception.
 */
package com.brinoren.sfs.libapi.task.listener.renewal;

import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;
import com.brinoren.sfs.libapi.bean.response.renewal.PostFCTFeedV2ResponseBean;

/**
 * The maintenance callback gets only BaseResponseBean, so PostFCTFeedV2ResponseBean fields are not
 * reachable there.
 */
public interface PostFCTFeedV2TaskListener
{
	/**
	 * コールバック
	 * @param responseBean
	 */
	public void PostFCTFeedV2OnResponse(PostFCTFeedV2ResponseBean responseBean);

	/**
	 * メンテナンス時コールバック
	 * @param responseBean
	 */
	public void PostFCTFeedV2OnMaintenance(BaseResponseBean responseBean);

	/**
	 * 例外が発生した場合
	 * @param exception
	 */
	public void PostFCTFeedV2OnException(Exception exception);
}
