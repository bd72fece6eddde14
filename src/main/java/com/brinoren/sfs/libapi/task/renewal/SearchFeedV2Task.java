/*
 * Runs one search request through APIRequestHelper.fetchSearchFeedV2 on a worker thread and
 * reports to a listener. Failures are held in _exception and reported first. Replies with the
 * maintenance flag go to the maintenance callback, and all other replies go to the response
 * callback.
 */
package com.brinoren.sfs.libapi.task.renewal;

import android.os.AsyncTask;

import com.brinoren.sfs.libapi.bean.request.renewal.SearchFeedV2RequestBean;
import com.brinoren.sfs.libapi.bean.response.renewal.SearchFeedV2ResponseBean;
import com.brinoren.sfs.libapi.net.APIRequestHelper;
import com.brinoren.sfs.libapi.task.listener.renewal.SearchFeedV2TaskListener;

/**
 * フィード検索(v2) 通信時タスク
 */
public class SearchFeedV2Task extends AsyncTask<SearchFeedV2RequestBean, Void, SearchFeedV2ResponseBean>
{
	/** 呼び出し元 */
	private SearchFeedV2TaskListener _listener = null;

	public void set_listener(SearchFeedV2TaskListener _listener) {
		this._listener = _listener;
	}

	/** 発生例外 */
	private Exception _exception;

	@Override
	protected SearchFeedV2ResponseBean doInBackground(SearchFeedV2RequestBean... paramsBeans)
	{
		try
		{
			return APIRequestHelper.fetchSearchFeedV2(paramsBeans[0]);
		}
		catch (Exception e)
		{
			// The exception is kept and null is returned; the exception branch in onPostExecute
			// never touches that null result.
			_exception = e;
		}

		return null;
	}

	@Override
	protected void onPostExecute(SearchFeedV2ResponseBean responseBean) {
		if(_listener == null) { return; }

		/** 例外未発生時はレスポンスを通知、発生時は例外を通知 */
		if(_exception == null) {
			// The maintenance flag is checked only on the no-exception path and picks one of the
			// two remaining callbacks.
			if(responseBean.isMemtenance()) {
				_listener.SearchFeedV2OnMaintenance(responseBean);
			} else {
				_listener.SearchFeedV2OnResponse(responseBean);
			}
		} else {
			_listener.SearchFeedV2OnException(_exception);
		}
	}
}
