/*
 * Sends one APIRequestHelper.fetchSetPushStatus request on an AsyncTask worker thread and notifies
 * a SetPushStatusTaskListener on the main thread. doInBackground turns any thrown exception into a
 * null return and stores it in _exception. onPostExecute uses that field to choose the exception
 * path before it examines the response.
 */
package com.brinoren.sfs.libapi.task;

import android.os.AsyncTask;

import com.brinoren.sfs.libapi.bean.request.SetPushStatusRequestBean;
import com.brinoren.sfs.libapi.bean.response.SetPushStatusResponseBean;
import com.brinoren.sfs.libapi.net.APIRequestHelper;
import com.brinoren.sfs.libapi.task.listener.SetPushStatusTaskListener;

/**
 * SetPushStatus 通信時タスク
 */
public class SetPushStatusTask extends AsyncTask<SetPushStatusRequestBean, Void, SetPushStatusResponseBean>
{
	/** 呼び出し元 */
	private SetPushStatusTaskListener _listener = null;

	/**
	 * Must be set before the task completes, because the listener is read only once, in
	 * onPostExecute.
	 */
	public void setListener(SetPushStatusTaskListener _listener) {
		this._listener = _listener;
	}

	/** 発生例外 */
	private Exception _exception;

	@Override
	protected SetPushStatusResponseBean doInBackground(SetPushStatusRequestBean... paramsBeans)
	{
		// Catches every exception, including one from executing with no request bean; only
		// paramsBeans[0] is ever sent.
		try
		{
			SetPushStatusResponseBean ret = APIRequestHelper.fetchSetPushStatus(paramsBeans[0]);
			return ret;
		}
		catch (Exception e)
		{
			_exception = e;
		}

		return null;
	}

	@Override
	protected void onPostExecute(SetPushStatusResponseBean setPushStatusResponseBean) {
		if(_listener == null) { return; }

		/** 例外未発生時はレスポンスを通知、発生時は例外を通知 */
		if(_exception == null) {
			if(setPushStatusResponseBean.isMemtenance()) {
				_listener.setPushStatusOnMentenance(setPushStatusResponseBean);
			} else {
				_listener.setPushStatusOnResponse(setPushStatusResponseBean);
			}
		} else {
			_listener.setPushStatusOnException(_exception);
		}
	}
}
