/*
 * Fetches an FCT tag feed list on a background thread through APIRequestHelper and reports back
 * through one listener. doInBackground returns the response or stores the thrown exception in
 * _exception. onPostExecute uses that field to choose the exception, maintenance or response
 * callback.
 */
package com.brinoren.sfs.libapi.task;

import android.os.AsyncTask;

import com.brinoren.sfs.libapi.bean.request.FCTTagFeedListRequestBean;
import com.brinoren.sfs.libapi.bean.response.FCTTagFeedListResponseBean;
import com.brinoren.sfs.libapi.net.APIRequestHelper;
import com.brinoren.sfs.libapi.task.listener.FCTTagFeedListTaskListener;

/**
 * FCTTagFeedList 取得通信時タスク
 *
 */

public class FCTTagFeedListTask extends AsyncTask<FCTTagFeedListRequestBean, Void, FCTTagFeedListResponseBean>
{
	/** 呼び出し元 */
	private FCTTagFeedListTaskListener _listener = null;

	public void setListener(FCTTagFeedListTaskListener _listener) {
		this._listener = _listener;
	}

	/** 発生例外 */
	private Exception _exception;

	@Override
	protected FCTTagFeedListResponseBean doInBackground(FCTTagFeedListRequestBean... paramsBeans)
	{
		try
		{
			FCTTagFeedListResponseBean ret = APIRequestHelper.fetchFCTTagFeedList(paramsBeans[0]);
			return ret;
		}
		catch (Exception e)
		{
			// Kept in a field because the return value can carry only a response bean, never the
			// error.
			_exception = e;
		}

		return null;
	}

	@Override
	protected void onPostExecute(
			FCTTagFeedListResponseBean fCTTagFeedListResponseBean) {
		if(_listener == null) { return; }

		/** 例外未発生時はレスポンスを通知、発生時は例外を通知 */
		if(_exception == null) {
			// A bean flagged by isMemtenance goes to the maintenance callback instead of the
			// normal one.
			if(fCTTagFeedListResponseBean.isMemtenance()) {
				_listener.FCTTagFeedListOnMentenance(fCTTagFeedListResponseBean);
			} else {
				_listener.FCTTagFeedListOnResponse(fCTTagFeedListResponseBean);
			}
		} else {
			_listener.FCTTagFeedListOnException(_exception);
		}
	}
}
