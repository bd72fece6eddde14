/*
 * Receives the outcome of a PostFCTFeedCommentV2 request through one of three callbacks: a typed
 * response, a maintenance notice or an Exception.
 */
package com.brinoren.sfs.libapi.task.listener.renewal;

import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;
import com.brinoren.sfs.libapi.bean.response.renewal.PostFCTFeedCommentV2ResponseBean;

/**
 * Implementers must supply all three methods; the maintenance one receives BaseResponseBean rather
 * than PostFCTFeedCommentV2ResponseBean.
 */
public interface PostFCTFeedCommentV2TaskListener
{
	/**
	 * コールバック
	 * @param responseBean
	 */
	public void PostFCTFeedCommentV2OnResponse(PostFCTFeedCommentV2ResponseBean responseBean);

	/**
	 * メンテナンス時コールバック
	 * @param responseBean
	 */
	public void PostFCTFeedCommentV2OnMaintenance(BaseResponseBean responseBean);

	/**
	 * 例外が発生した場合
	 * @param exception
	 */
	public void PostFCTFeedCommentV2OnException(Exception exception);
}
