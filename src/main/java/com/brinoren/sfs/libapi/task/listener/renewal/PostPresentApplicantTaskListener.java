/*
 * Receives the outcome of a PostPresentApplicant request through one of three callbacks: a typed
 * response, a maintenance notice or an Exception.
 */
package com.brinoren.sfs.libapi.task.listener.renewal;

import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;
import com.brinoren.sfs.libapi.bean.response.renewal.PostPresentApplicantResponseBean;

/**
 * Implementers must supply all three methods; the maintenance one receives BaseResponseBean rather
 * than PostPresentApplicantResponseBean.
 */
public interface PostPresentApplicantTaskListener
{
	/**
	 * コールバック
	 * @param responseBean
	 */
	public void PostPresentApplicantResponse(PostPresentApplicantResponseBean responseBean);

	/**
	 * メンテナンス時コールバック
	 * @param responseBean
	 */
	public void PostPresentApplicantMaintenance(BaseResponseBean responseBean);

	/**
	 * 例外が発生した場合
	 * @param exception
	 */
	public void PostPresentApplicantException(Exception exception);
}
