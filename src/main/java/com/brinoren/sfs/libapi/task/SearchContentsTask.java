/*
 * Runs APIRequestHelper.fetchSearchContents once in the background and returns its result to a
 * SearchContentsTaskListener on the main thread through AsyncTask's onPostExecute. Any exception
 * is caught and kept in _exception, the only state shared between the two steps. onPostExecute
 * checks it before routing the response.
 */
package com.brinoren.sfs.libapi.task;

import android.os.AsyncTask;

import com.brinoren.sfs.libapi.bean.request.SearchContentsRequestBean;
import com.brinoren.sfs.libapi.bean.response.SearchContentsResponseBean;
import com.brinoren.sfs.libapi.net.APIRequestHelper;
import com.brinoren.sfs.libapi.task.listener.SearchContentsTaskListener;

/**
 * SearchContents 取得通信時タスク
 *
 */

public class SearchContentsTask extends AsyncTask<SearchContentsRequestBean, Void, SearchContentsResponseBean>
{
	/** 呼び出し元 */
	private SearchContentsTaskListener _listener = null;

	/**
	 * Read only in onPostExecute; leaving it null means the search result is dropped with no
	 * callback.
	 */
	public void setListener(SearchContentsTaskListener _listener) {
		this._listener = _listener;
	}

	/** 発生例外 */
	private Exception _exception;

	@Override
	protected SearchContentsResponseBean doInBackground(SearchContentsRequestBean... paramsBeans)
	{
		try
		{
			SearchContentsResponseBean ret = APIRequestHelper.fetchSearchContents(paramsBeans[0]);
			return ret;
		}
		catch (Exception e)
		{
			_exception = e;
		}

		return null;
	}

	@Override
	protected void onPostExecute(
			SearchContentsResponseBean searchContentsResponseBean) {
		if(_listener == null) { return; }

		/** 例外未発生時はレスポンスを通知、発生時は例外を通知 */
		if(_exception == null) {
			// isMemtenance() picks the maintenance callback over searchContentsOnResponse, so
			// exactly one of them receives a response that arrived without an exception.
			if(searchContentsResponseBean.isMemtenance()) {
				_listener.searchContentsOnMentenance(searchContentsResponseBean);
			} else {
				_listener.searchContentsOnResponse(searchContentsResponseBean);
			}
		} else {
			_listener.searchContentsOnException(_exception);
		}
	}
}
