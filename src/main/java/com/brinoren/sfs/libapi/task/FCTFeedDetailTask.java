/*
 * Requests FCTFeedDetail through APIRequestHelper off the UI thread and delivers the outcome to an
 * FCTFeedDetailTaskListener once the task completes.
 */
package com.brinoren.sfs.libapi.task;

import android.os.AsyncTask;

import com.brinoren.sfs.libapi.bean.request.FCTFeedDetailRequestBean;
import com.brinoren.sfs.libapi.bean.response.FCTFeedDetailResponseBean;
import com.brinoren.sfs.libapi.net.APIRequestHelper;
import com.brinoren.sfs.libapi.task.listener.FCTFeedDetailTaskListener;

/**
 * FCTFeedDetail 取得通信時タスク
 *
 */

public class FCTFeedDetailTask extends AsyncTask<FCTFeedDetailRequestBean, Void, FCTFeedDetailResponseBean>
{
	/** 呼び出し元 */
	private FCTFeedDetailTaskListener _listener = null;

	public void setListener(FCTFeedDetailTaskListener _listener) {
		this._listener = _listener;
	}

	/** 発生例外 */
	private Exception _exception;

	@Override
	protected FCTFeedDetailResponseBean doInBackground(FCTFeedDetailRequestBean... paramsBeans)
	{
		try
		{
			// Only paramsBeans[0] is sent. A failure here, including one from an empty argument
			// list, is caught below.
			FCTFeedDetailResponseBean ret = APIRequestHelper.fetchFCTFeedDetail(paramsBeans[0]);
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
			FCTFeedDetailResponseBean fCTFeedDetailResponseBean) {
		// Without a listener, the task ends silently whether the call succeeded or failed.
		if(_listener == null) { return; }

		/** 例外未発生時はレスポンスを通知、発生時は例外を通知 */
		if(_exception == null) {
			if(fCTFeedDetailResponseBean.isMemtenance()) {
				_listener.FCTFeedDetailOnMentenance(fCTFeedDetailResponseBean);
			} else {
				_listener.FCTFeedDetailOnResponse(fCTFeedDetailResponseBean);
			}
		} else {
			// Receives the exception saved in doInBackground; the null result is not passed on.
			_listener.FCTFeedDetailOnException(_exception);
		}
	}
}
