/*
 * Calls APIRequestHelper.fetchSearchUserV2 off the UI thread and hands the outcome to a listener
 * on the UI thread. A stored exception is reported instead of any reply. Otherwise the reply's
 * maintenance flag chooses between the maintenance and response callbacks.
 */
package com.brinoren.sfs.libapi.task.renewal;

import android.os.AsyncTask;

import com.brinoren.sfs.libapi.bean.request.renewal.SearchUserV2RequestBean;
import com.brinoren.sfs.libapi.bean.response.renewal.SearchUserV2ResponseBean;
import com.brinoren.sfs.libapi.net.APIRequestHelper;
import com.brinoren.sfs.libapi.task.listener.renewal.SearchUserV2TaskListener;

/**
 * ユーザー検索(v2) 通信時タスク
 */
public class SearchUserV2Task extends AsyncTask<SearchUserV2RequestBean, Void, SearchUserV2ResponseBean>
{
	/** 呼び出し元 */
	private SearchUserV2TaskListener _listener = null;

	public void set_listener(SearchUserV2TaskListener _listener) {
		this._listener = _listener;
	}

	/** 発生例外 */
	private Exception _exception;

	@Override
	protected SearchUserV2ResponseBean doInBackground(SearchUserV2RequestBean... paramsBeans)
	{
		try
		{
			return APIRequestHelper.fetchSearchUserV2(paramsBeans[0]);
		}
		catch (Exception e)
		{
			// Saving the exception lets onPostExecute report it on the UI thread. AsyncTask calls
			// onPostExecute only after this method has returned.
			_exception = e;
		}

		return null;
	}

	@Override
	protected void onPostExecute(SearchUserV2ResponseBean responseBean) {
		if(_listener == null) { return; }

		/** 例外未発生時はレスポンスを通知、発生時は例外を通知 */
		if(_exception == null) {
			// This check runs only when no exception was stored; it sends the reply to one of the
			// two remaining callbacks.
			if(responseBean.isMemtenance()) {
				_listener.SearchUserV2OnMaintenance(responseBean);
			} else {
				_listener.SearchUserV2OnResponse(responseBean);
			}
		} else {
			_listener.SearchUserV2OnException(_exception);
		}
	}
}
