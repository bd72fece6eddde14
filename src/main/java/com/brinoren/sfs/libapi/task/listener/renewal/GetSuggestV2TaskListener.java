/*
 * Receives the outcome of a GetSuggestV2 request through one of three callbacks: a typed response,
 * a maintenance notice or an Exception.
 */
package com.brinoren.sfs.libapi.task.listener.renewal;

import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;
import com.brinoren.sfs.libapi.bean.response.renewal.GetSuggestV2ResponseBean;

/**
 * The maintenance callback gets only BaseResponseBean, so GetSuggestV2ResponseBean fields are not
 * reachable there.
 */
public interface GetSuggestV2TaskListener
{
	/**
	 * コールバック
	 * @param responseBean
	 */
	public void GetSuggestV2OnResponse(GetSuggestV2ResponseBean responseBean);

	/**
	 * メンテナンス時コールバック
	 * @param responseBean
	 */
	public void GetSuggestV2OnMaintenance(BaseResponseBean responseBean);


	/**
	 * 例外が発生した場合
	 * @param exception
	 */
	public void GetSuggestV2OnException(Exception exception);

}
