/*
 * Fetches through APIRequestHelper.fetchSearchOfficialFeedV2 on a background thread using the
 * first request bean, then reports to a listener on the UI thread. A thrown exception is stored
 * and delivered through the exception callback. A reply is delivered to the maintenance or
 * response callback depending on its maintenance flag.
 */
package com.brinoren.sfs.libapi.task.renewal;

import android.os.AsyncTask;

import com.brinoren.sfs.libapi.bean.request.renewal.SearchOfficialFeedV2RequestBean;
import com.brinoren.sfs.libapi.bean.response.renewal.SearchOfficialFeedV2ResponseBean;
import com.brinoren.sfs.libapi.net.APIRequestHelper;
import com.brinoren.sfs.libapi.task.listener.renewal.SearchOfficialFeedV2TaskListener;

/**
 * SearchOfficialFeedV2 取得通信時タスク
 *
 */

public class SearchOfficialFeedV2Task extends AsyncTask<SearchOfficialFeedV2RequestBean, Void, SearchOfficialFeedV2ResponseBean>
{
	/** 呼び出し元 */
	private SearchOfficialFeedV2TaskListener _listener = null;

	public void set_listener(SearchOfficialFeedV2TaskListener _listener) {
		this._listener = _listener;
	}

	/** 発生例外 */
	private Exception _exception;

	@Override
	protected SearchOfficialFeedV2ResponseBean doInBackground(SearchOfficialFeedV2RequestBean... paramsBeans)
	{
		try
		{
			// Beans after the first are ignored. With no bean at all, the index error is caught
			// and reported like any other failure.
			SearchOfficialFeedV2ResponseBean ret = APIRequestHelper.fetchSearchOfficialFeedV2(paramsBeans[0]);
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
			SearchOfficialFeedV2ResponseBean searchOfficialFeedV2ResponseBean) {
		// If no listener has been set when the task ends, neither the reply nor the exception is
		// reported.
		if(_listener == null) { return; }

		/** 例外未発生時はレスポンスを通知、発生時は例外を通知 */
		if(_exception == null) {
			if(searchOfficialFeedV2ResponseBean.isMemtenance()) {
				_listener.SearchOfficialFeedV2OnMaintenance(searchOfficialFeedV2ResponseBean);
			} else {
				_listener.SearchOfficialFeedV2OnResponse(searchOfficialFeedV2ResponseBean);
			}
		} else {
			_listener.SearchOfficialFeedV2OnException(_exception);
		}
	}
}
