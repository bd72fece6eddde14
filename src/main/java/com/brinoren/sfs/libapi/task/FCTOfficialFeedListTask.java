/*
 * Requests the FCTOfficialFeedList via APIRequestHelper on a worker thread and reports to an
 * FCTOfficialFeedListTaskListener on the UI thread. When a listener is set, it receives exactly
 * one of three callbacks.
 */
package com.brinoren.sfs.libapi.task;

import android.os.AsyncTask;

import com.brinoren.sfs.libapi.bean.request.FCTOfficialFeedListRequestBean;
import com.brinoren.sfs.libapi.bean.response.FCTOfficialFeedListResponseBean;
import com.brinoren.sfs.libapi.net.APIRequestHelper;
import com.brinoren.sfs.libapi.task.listener.FCTOfficialFeedListTaskListener;

/**
 * FCTOfficialFeedList 取得通信時タスク
 *
 */

public class FCTOfficialFeedListTask extends AsyncTask<FCTOfficialFeedListRequestBean, Void, FCTOfficialFeedListResponseBean>
{
	/** 呼び出し元 */
	private FCTOfficialFeedListTaskListener _listener = null;

	public void setListener(FCTOfficialFeedListTaskListener _listener) {
		this._listener = _listener;
	}

	/** 発生例外 */
	private Exception _exception;

	@Override
	protected FCTOfficialFeedListResponseBean doInBackground(FCTOfficialFeedListRequestBean... paramsBeans)
	{
		try
		{
			FCTOfficialFeedListResponseBean ret = APIRequestHelper.fetchFCTOfficialFeedList(paramsBeans[0]);
			return ret;
		}
		catch (Exception e)
		{
			// Saved for onPostExecute. doInBackground then returns null, and that null is never
			// handed to a response callback because the exception check comes first.
			_exception = e;
		}

		return null;
	}

	@Override
	protected void onPostExecute(
			FCTOfficialFeedListResponseBean fCTOfficialFeedListResponseBean) {
		if(_listener == null) { return; }

		/** 例外未発生時はレスポンスを通知、発生時は例外を通知 */
		if(_exception == null) {
			// A successful response with isMemtenance() true is routed to the maintenance callback
			// instead of the normal one.
			if(fCTOfficialFeedListResponseBean.isMemtenance()) {
				_listener.FCTOfficialFeedListOnMentenance(fCTOfficialFeedListResponseBean);
			} else {
				_listener.FCTOfficialFeedListOnResponse(fCTOfficialFeedListResponseBean);
			}
		} else {
			_listener.FCTOfficialFeedListOnException(_exception);
		}
	}
}
