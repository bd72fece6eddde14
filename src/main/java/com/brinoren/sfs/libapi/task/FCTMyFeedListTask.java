/*
 * Loads the FCTMyFeedList through APIRequestHelper on a background thread and reports the outcome
 * to an FCTMyFeedListTaskListener when the task completes.
 */
package com.brinoren.sfs.libapi.task;

import android.os.AsyncTask;

import com.brinoren.sfs.libapi.bean.request.FCTMyFeedListRequestBean;
import com.brinoren.sfs.libapi.bean.response.FCTMyFeedListResponseBean;
import com.brinoren.sfs.libapi.net.APIRequestHelper;
import com.brinoren.sfs.libapi.task.listener.FCTMyFeedListTaskListener;

/**
 * FCTMyFeedList 取得通信時タスク
 *
 */

public class FCTMyFeedListTask extends AsyncTask<FCTMyFeedListRequestBean, Void, FCTMyFeedListResponseBean>
{
	/** 呼び出し元 */
	private FCTMyFeedListTaskListener _listener = null;

	public void setListener(FCTMyFeedListTaskListener _listener) {
		this._listener = _listener;
	}

	/** 発生例外 */
	private Exception _exception;

	@Override
	protected FCTMyFeedListResponseBean doInBackground(FCTMyFeedListRequestBean... paramsBeans)
	{
		try
		{
			FCTMyFeedListResponseBean ret = APIRequestHelper.fetchFCTMyFeedList(paramsBeans[0]);
			return ret;
		}
		catch (Exception e)
		{
			// Stored instead of rethrown, so that onPostExecute, on the UI thread, can pass it to
			// the exception callback.
			_exception = e;
		}

		// The null result signals nothing by itself; onPostExecute decides the outcome by
		// _exception.
		return null;
	}

	@Override
	protected void onPostExecute(
			FCTMyFeedListResponseBean fCTMyFeedListResponseBean) {
		if(_listener == null) { return; }

		/** 例外未発生時はレスポンスを通知、発生時は例外を通知 */
		if(_exception == null) {
			// Only reached with no exception recorded. The isMemtenance flag picks the maintenance
			// callback over the normal response callback.
			if(fCTMyFeedListResponseBean.isMemtenance()) {
				_listener.FCTMyFeedListOnMentenance(fCTMyFeedListResponseBean);
			} else {
				_listener.FCTMyFeedListOnResponse(fCTMyFeedListResponseBean);
			}
		} else {
			_listener.FCTMyFeedListOnException(_exception);
		}
	}
}
