/*
 * Receives the outcome of a PostEnqueteAnswer request through one of three callbacks: a typed
 * response, a maintenance notice or an Exception.
 */
package com.brinoren.sfs.libapi.task.listener.renewal;

import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;
import com.brinoren.sfs.libapi.bean.response.renewal.PostEnqueteAnswerResponseBean;

/**
 * Implementers must supply all three methods; the maintenance one receives BaseResponseBean rather
 * than PostEnqueteAnswerResponseBean.
 */
public interface PostEnqueteAnswerTaskListener
{
	/**
	 * コールバック
	 * @param responseBean
	 */
	public void PostEnqueteAnswerOnResponse(PostEnqueteAnswerResponseBean responseBean);

	/**
	 * メンテナンス時コールバック
	 * @param responseBean
	 */
	public void PostEnqueteAnswerOnMaintenance(BaseResponseBean responseBean);
	
	
	/**
	 * 例外が発生した場合
	 * @param exception
	 */
	public void PostEnqueteAnswerOnException(Exception exception);
	
}
