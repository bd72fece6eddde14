/*
 * Receives the outcome of a SearchOfficialFeedV2 request through one of three callbacks: a typed
 * response, a maintenance notice or an Exception.
 */
package com.brinoren.sfs.libapi.task.listener.renewal;

import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;
import com.brinoren.sfs.libapi.bean.response.renewal.SearchOfficialFeedV2ResponseBean;

/**
 * Implementers must supply all three methods; the maintenance one receives BaseResponseBean rather
 * than SearchOfficialFeedV2ResponseBean.
 */
public interface SearchOfficialFeedV2TaskListener
{
	/**
	 * コールバック
	 * @param responseBean
	 */
	public void SearchOfficialFeedV2OnResponse(SearchOfficialFeedV2ResponseBean responseBean);

	/**
	 * メンテナンス時コールバック
	 * @param responseBean
	 */
	public void SearchOfficialFeedV2OnMaintenance(BaseResponseBean responseBean);


	/**
	 * 例外が発生した場合
	 * @param exception
	 */
	public void SearchOfficialFeedV2OnException(Exception exception);

}
