/*
 * Runs fetchRegistContact through APIRequestHelper on a worker thread and reports the outcome to
 * the listener on the UI thread via one of three callbacks.
 */
package com.brinoren.sfs.libapi.task;

import android.os.AsyncTask;

import com.brinoren.sfs.libapi.bean.request.RegistContactRequestBean;
import com.brinoren.sfs.libapi.bean.response.RegistContactResponseBean;
import com.brinoren.sfs.libapi.net.APIRequestHelper;
import com.brinoren.sfs.libapi.task.listener.RegistContactTaskListener;

/**
 * RegistContact 通信時タスク
 */
public class RegistContactTask extends AsyncTask<RegistContactRequestBean, Void, RegistContactResponseBean>
{
	/** 呼び出し元 */
	private RegistContactTaskListener _listener = null;

	public void setListener(RegistContactTaskListener _listener) {
		this._listener = _listener;
	}

	/** 発生例外 */
	private Exception _exception;

	@Override
	protected RegistContactResponseBean doInBackground(RegistContactRequestBean... paramsBeans)
	{
		try
		{
			// Only paramsBeans[0] is sent; an empty call throws here and is reported as an
			// exception.
			RegistContactResponseBean ret = APIRequestHelper.fetchRegistContact(paramsBeans[0]);
			return ret;
		}
		catch (Exception e)
		{
			// Only Exception is caught; an Error escapes the task.
			_exception = e;
		}

		return null;
	}

	@Override
	protected void onPostExecute(RegistContactResponseBean registContactResponseBean) {
		if(_listener == null) { return; }

		/** 例外未発生時はレスポンスを通知、発生時は例外を通知 */
		if(_exception == null) {
			// The flag is checked only when no exception occurred.
			if(registContactResponseBean.isMemtenance()) {
				_listener.registContactOnMentenance(registContactResponseBean);
			} else {
				_listener.registContactOnResponse(registContactResponseBean);
			}
		} else {
			_listener.registContactOnException(_exception);
		}
	}
}
