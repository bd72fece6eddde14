/*
 * Fetches the FCTNotificationList with APIRequestHelper off the UI thread and delivers it to an
 * FCTNotificationListTaskListener. The two AsyncTask phases share only _exception. doInBackground
 * sets it when the call throws, including when no request bean was passed. onPostExecute uses it
 * to choose the exception callback over the maintenance and response callbacks.
 */
package com.brinoren.sfs.libapi.task;

import android.os.AsyncTask;

import com.brinoren.sfs.libapi.bean.request.FCTNotificationListRequestBean;
import com.brinoren.sfs.libapi.bean.response.FCTNotificationListResponseBean;
import com.brinoren.sfs.libapi.net.APIRequestHelper;
import com.brinoren.sfs.libapi.task.listener.FCTNotificationListTaskListener;

/**
 * FCTNotificationList 取得通信時タスク
 *
 */

public class FCTNotificationListTask extends AsyncTask<FCTNotificationListRequestBean, Void, FCTNotificationListResponseBean>
{
	/** 呼び出し元 */
	private FCTNotificationListTaskListener _listener = null;

	public void setListener(FCTNotificationListTaskListener _listener) {
		this._listener = _listener;
	}

	/** 発生例外 */
	private Exception _exception;

	@Override
	protected FCTNotificationListResponseBean doInBackground(FCTNotificationListRequestBean... paramsBeans)
	{
		try
		{
			// Only the first request bean is sent.
			FCTNotificationListResponseBean ret = APIRequestHelper.fetchFCTNotificationList(paramsBeans[0]);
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
			FCTNotificationListResponseBean fCTNotificationListResponseBean) {
		// Returns early when setListener was never called, discarding the result.
		if(_listener == null) { return; }

		/** 例外未発生時はレスポンスを通知、発生時は例外を通知 */
		if(_exception == null) {
			if(fCTNotificationListResponseBean.isMemtenance()) {
				_listener.FCTNotificationListOnMentenance(fCTNotificationListResponseBean);
			} else {
				_listener.FCTNotificationListOnResponse(fCTNotificationListResponseBean);
			}
		} else {
			_listener.FCTNotificationListOnException(_exception);
		}
	}
}
