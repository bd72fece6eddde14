/*
 * Receives the outcome of a SearchUserV2 request through one of three callbacks: a typed response,
 * a maintenance notice or an Exception.
 */
package com.brinoren.sfs.libapi.task.listener.renewal;

import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;
import com.brinoren.sfs.libapi.bean.response.renewal.SearchUserV2ResponseBean;

/**
 * The maintenance callback gets only BaseResponseBean, so SearchUserV2ResponseBean fields are not
 * reachable there.
 */
public interface SearchUserV2TaskListener
{
	/**
	 * コールバック
	 * @param responseBean
	 */
	public void SearchUserV2OnResponse(SearchUserV2ResponseBean responseBean);

	/**
	 * メンテナンス時コールバック
	 * @param responseBean
	 */
	public void SearchUserV2OnMaintenance(BaseResponseBean responseBean);

	/**
	 * 例外が発生した場合
	 * @param exception
	 */
	public void SearchUserV2OnException(Exception exception);
}
