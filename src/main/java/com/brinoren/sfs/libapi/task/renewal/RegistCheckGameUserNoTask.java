/*
 * Sends one request through APIRequestHelper.fetchRegistCheckGameUserNo on a background thread and
 * reports the result to a listener on the UI thread. Any exception is stored and reported instead
 * of the response. A successful reply is sent to the maintenance callback when its maintenance
 * flag is set, and to the response callback otherwise.
 */
package com.brinoren.sfs.libapi.task.renewal;

import android.os.AsyncTask;

import com.brinoren.sfs.libapi.bean.request.renewal.RegistCheckGameUserNoRequestBean;
import com.brinoren.sfs.libapi.bean.response.renewal.RegistCheckGameUserNoResponseBean;
import com.brinoren.sfs.libapi.net.APIRequestHelper;
import com.brinoren.sfs.libapi.task.listener.renewal.RegistCheckGameUserNoTaskListener;

/**
 * RegistCheckGameUserNo 通信時タスク
 */
public class RegistCheckGameUserNoTask extends AsyncTask<RegistCheckGameUserNoRequestBean, Void, RegistCheckGameUserNoResponseBean>
{
	/** 呼び出し元 */
	private RegistCheckGameUserNoTaskListener _listener = null;

	public void set_listener(RegistCheckGameUserNoTaskListener _listener) {
		this._listener = _listener;
	}

	/** 発生例外 */
	private Exception _exception;

	@Override
	protected RegistCheckGameUserNoResponseBean doInBackground(RegistCheckGameUserNoRequestBean... paramsBeans)
	{
		try
		{
			RegistCheckGameUserNoResponseBean ret = APIRequestHelper.fetchRegistCheckGameUserNo(paramsBeans[0]);
			return ret;
		}
		catch (Exception e)
		{
			// The exception is kept in a field because only the result travels from doInBackground
			// to onPostExecute; null is returned as that result.
			_exception = e;
		}

		return null;
	}

	@Override
	protected void onPostExecute(RegistCheckGameUserNoResponseBean registCheckGameUserNoResponseBean) {
		if(_listener == null) { return; }

		/** 例外未発生時はレスポンスを通知、発生時は例外を通知 */
		if(_exception == null) {
			// Reached only when no exception was stored, and this flag alone decides between the
			// maintenance and response callbacks.
			if(registCheckGameUserNoResponseBean.isMemtenance()) {
				_listener.RegistCheckGameUserNoMaintenance(registCheckGameUserNoResponseBean);
			} else {
				_listener.RegistCheckGameUserNoResponse(registCheckGameUserNoResponseBean);
			}
		} else {
			_listener.RegistCheckGameUserNoException(_exception);
		}
	}
}
