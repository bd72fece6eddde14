/*
 * Runs fetchRegistDevice on a worker thread and delivers the outcome to the listener on the UI
 * thread, reporting a thrown exception ahead of any bean.
 */
package com.brinoren.sfs.libapi.task;

import android.os.AsyncTask;

import com.brinoren.sfs.libapi.bean.request.RegistDeviceRequestBean;
import com.brinoren.sfs.libapi.bean.response.RegistDeviceResponseBean;
import com.brinoren.sfs.libapi.net.APIRequestHelper;
import com.brinoren.sfs.libapi.task.listener.RegistDeviceTaskListener;

/**
 * 端末登録 通信時タスク
 */
public class RegistDeviceTask extends AsyncTask<RegistDeviceRequestBean, Void, RegistDeviceResponseBean>
{
	/** 呼び出し元 */
	private RegistDeviceTaskListener _listener = null;

	public void setListener(RegistDeviceTaskListener _listener) {
		this._listener = _listener;
	}

	/** 発生例外 */
	private Exception _exception;

	@Override
	protected RegistDeviceResponseBean doInBackground(RegistDeviceRequestBean... paramsBeans)
	{
		try
		{
			// Sends only the first request bean.
			return APIRequestHelper.fetchRegistDevice(paramsBeans[0]);
		}
		catch (Exception e)
		{
			// Written on the worker thread and read in onPostExecute; AsyncTask orders the two.
			_exception = e;
		}

		return null;
	}

	@Override
	protected void onPostExecute(RegistDeviceResponseBean responseBean) {
		// No listener, no callback.
		if(_listener == null) { return; }

		/** 例外未発生時はレスポンスを通知、発生時は例外を通知 */
		if(_exception == null) {
			// A maintenance response gets its own callback rather than registDeviceOnResponse.
			if(responseBean.isMemtenance()) {
				_listener.registDeviceOnMentenance(responseBean);
			} else {
				_listener.registDeviceOnResponse(responseBean);
			}
		} else {
			_listener.registDeviceOnException(_exception);
		}
	}
}
