/*
 * Runs fetchRegistBlackDevice on a worker thread and passes the result, or the exception it threw,
 * to the listener on the UI thread.
 */
package com.brinoren.sfs.libapi.task;

import android.os.AsyncTask;

import com.brinoren.sfs.libapi.bean.request.RegistBlackDeviceRequestBean;
import com.brinoren.sfs.libapi.bean.response.RegistBlackDeviceResponseBean;
import com.brinoren.sfs.libapi.net.APIRequestHelper;
import com.brinoren.sfs.libapi.task.listener.RegistBlackDeviceTaskListener;

/**
 * ブラックリスト端末登録 通信時タスク
 */
public class RegistBlackDeviceTask extends AsyncTask<RegistBlackDeviceRequestBean, Void, RegistBlackDeviceResponseBean>
{
	/** 呼び出し元 */
	private RegistBlackDeviceTaskListener _listener = null;

	public void setListener(RegistBlackDeviceTaskListener _listener) {
		this._listener = _listener;
	}

	/** 発生例外 */
	private Exception _exception;

	@Override
	protected RegistBlackDeviceResponseBean doInBackground(RegistBlackDeviceRequestBean... paramsBeans)
	{
		try
		{
			// The first bean is sent and its result returned as is; extra beans are ignored.
			return APIRequestHelper.fetchRegistBlackDevice(paramsBeans[0]);
		}
		catch (Exception e)
		{
			// Held until onPostExecute, which reports it instead of a response.
			_exception = e;
		}

		return null;
	}

	@Override
	protected void onPostExecute(RegistBlackDeviceResponseBean responseBean) {
		// No callback runs when no listener was set.
		if(_listener == null) { return; }

		/** 例外未発生時はレスポンスを通知、発生時は例外を通知 */
		if(_exception == null) {
			// Maintenance responses go to registBlackDeviceOnMentenance, all others to
			// registBlackDeviceOnResponse.
			if(responseBean.isMemtenance()) {
				_listener.registBlackDeviceOnMentenance(responseBean);
			} else {
				_listener.registBlackDeviceOnResponse(responseBean);
			}
		} else {
			_listener.registBlackDeviceOnException(_exception);
		}
	}
}
