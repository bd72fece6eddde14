/*
 * Runs fetchRegistNotificationHistory on a worker thread. It reports the bean or the caught
 * exception to the listener from onPostExecute on the UI thread, through its
 * RegistNotificationHistory callbacks.
 */
package com.brinoren.sfs.libapi.task;

import android.os.AsyncTask;

import com.brinoren.sfs.libapi.bean.request.RegistNotificationHistoryRequestBean;
import com.brinoren.sfs.libapi.bean.response.RegistNotificationHistoryResponseBean;
import com.brinoren.sfs.libapi.net.APIRequestHelper;
import com.brinoren.sfs.libapi.task.listener.RegistNotificationHistoryTaskListener;

/**
 * RegistNotificationHistory 更新通信時タスク
 *
 */

public class RegistNotificationHistoryTask extends AsyncTask<RegistNotificationHistoryRequestBean, Void, RegistNotificationHistoryResponseBean>
{
	/** 呼び出し元 */
	private RegistNotificationHistoryTaskListener _listener = null;

	/**
	 * The setter here is set_listener, not setListener; without calling it the task finishes with
	 * no callback.
	 */
	public void set_listener(RegistNotificationHistoryTaskListener _listener) {
		this._listener = _listener;
	}

	/** 発生例外 */
	private Exception _exception;

	@Override
	protected RegistNotificationHistoryResponseBean doInBackground(RegistNotificationHistoryRequestBean... paramsBeans)
	{
		try
		{
			// Only paramsBeans[0] is sent.
			RegistNotificationHistoryResponseBean ret = APIRequestHelper.fetchRegistNotificationHistory(paramsBeans[0]);
			return ret;
		}
		catch (Exception e)
		{
			// Errors are not caught; only Exception subclasses are kept for onPostExecute.
			_exception = e;
		}

		return null;
	}

	@Override
	protected void onPostExecute(
			RegistNotificationHistoryResponseBean registNotificationHistoryResponseBean) {
		// A null listener drops both the response and any exception.
		if(_listener == null) { return; }

		/** 例外未発生時はレスポンスを通知、発生時は例外を通知 */
		if(_exception == null) {
			// With no exception, the bean's maintenance flag picks
			// RegistNotificationHistoryOnMaintenance; otherwise
			// RegistNotificationHistoryOnResponse.
			if(registNotificationHistoryResponseBean.isMemtenance()) {
				_listener.RegistNotificationHistoryOnMaintenance(registNotificationHistoryResponseBean);
			} else {
				_listener.RegistNotificationHistoryOnResponse(registNotificationHistoryResponseBean);
			}
		} else {
			_listener.RegistNotificationHistoryOnException(_exception);
		}
	}
}
