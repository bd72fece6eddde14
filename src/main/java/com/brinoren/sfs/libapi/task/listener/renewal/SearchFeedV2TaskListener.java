/*
 * Receives the outcome of a SearchFeedV2 request through one of three callbacks: a typed response,
 * a maintenance notice or an Exception.
 */
package com.brinoren.sfs.libapi.task.listener.renewal;

import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;
import com.brinoren.sfs.libapi.bean.response.renewal.SearchFeedV2ResponseBean;

/**
 * The maintenance callback gets only BaseResponseBean, so SearchFeedV2ResponseBean fields are not
 * reachable there.
 */
public interface SearchFeedV2TaskListener
{
	/**
	 * コールバック
	 * @param responseBean
	 */
	public void SearchFeedV2OnResponse(SearchFeedV2ResponseBean responseBean);

	/**
	 * メンテナンス時コールバック
	 * @param responseBean
	 */
	public void SearchFeedV2OnMaintenance(BaseResponseBean responseBean);

	/**
	 * 例外が発生した場合
	 * @param exception
	 */
	public void SearchFeedV2OnException(Exception exception);
}
