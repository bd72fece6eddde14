/*
 * Receives the outcome of a SearchContents request through one of three callbacks: a typed
 * response, a maintenance notice or an Exception.
 */
package com.brinoren.sfs.libapi.task.listener;

import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;
import com.brinoren.sfs.libapi.bean.response.SearchContentsResponseBean;

/**
 * The maintenance callback gets only BaseResponseBean, so SearchContentsResponseBean fields are
 * not reachable there.
 */
public interface SearchContentsTaskListener
{
	/**
	 * コールバック
	 * @param responseBean
	 */
	public void searchContentsOnResponse(SearchContentsResponseBean responseBean);

	/**
	 * メンテナンス時コールバック
	 * @param responseBean
	 */
	public void searchContentsOnMentenance(BaseResponseBean responseBean);


	/**
	 * 例外が発生した場合
	 * @param exception
	 */
	public void searchContentsOnException(Exception exception);

}
