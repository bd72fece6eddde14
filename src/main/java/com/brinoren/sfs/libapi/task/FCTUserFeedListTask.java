/*
 * Loads an FCT user feed list through APIRequestHelper off the UI thread and passes it to a
 * listener. The work step and the delivery step share state only through _exception, which is set
 * on failure and checked before the response is used.
 */
package com.brinoren.sfs.libapi.task;

import android.os.AsyncTask;

import com.brinoren.sfs.libapi.bean.request.FCTUserFeedListRequestBean;
import com.brinoren.sfs.libapi.bean.response.FCTUserFeedListResponseBean;
import com.brinoren.sfs.libapi.net.APIRequestHelper;
import com.brinoren.sfs.libapi.task.listener.FCTUserFeedListTaskListener;

/**
 * FCTUserFeedList 取得通信時タスク
 *
 */

public class FCTUserFeedListTask extends AsyncTask<FCTUserFeedListRequestBean, Void, FCTUserFeedListResponseBean>
{
	/** 呼び出し元 */
	private FCTUserFeedListTaskListener _listener = null;

	public void setListener(FCTUserFeedListTaskListener _listener) {
		this._listener = _listener;
	}

	/** 発生例外 */
	private Exception _exception;

	@Override
	protected FCTUserFeedListResponseBean doInBackground(FCTUserFeedListRequestBean... paramsBeans)
	{
		try
		{
			FCTUserFeedListResponseBean ret = APIRequestHelper.fetchFCTUserFeedList(paramsBeans[0]);
			return ret;
		}
		catch (Exception e)
		{
			_exception = e;
		}

		// Reached only after a caught exception; onPostExecute then ignores this null and reports
		// _exception.
		return null;
	}

	@Override
	protected void onPostExecute(
			FCTUserFeedListResponseBean fCTUserFeedListResponseBean) {
		if(_listener == null) { return; }

		/** 例外未発生時はレスポンスを通知、発生時は例外を通知 */
		if(_exception == null) {
			// With no exception, the maintenance flag splits delivery between two listener
			// methods.
			if(fCTUserFeedListResponseBean.isMemtenance()) {
				_listener.FCTUserFeedListOnMentenance(fCTUserFeedListResponseBean);
			} else {
				_listener.FCTUserFeedListOnResponse(fCTUserFeedListResponseBean);
			}
		} else {
			_listener.FCTUserFeedListOnException(_exception);
		}
	}
}
