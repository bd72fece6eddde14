/*
 * Sends one request through APIRequestHelper.fetchSetPushStatusV2 on a background thread and
 * reports the outcome to a listener. Exceptions are kept and reported through the exception
 * callback. Replies are split by their maintenance flag between the maintenance and response
 * callbacks.
 */
package com.brinoren.sfs.libapi.task.renewal;

import android.os.AsyncTask;

import com.brinoren.sfs.libapi.bean.request.renewal.SetPushStatusV2RequestBean;
import com.brinoren.sfs.libapi.bean.response.renewal.SetPushStatusV2ResponseBean;
import com.brinoren.sfs.libapi.net.APIRequestHelper;
import com.brinoren.sfs.libapi.task.listener.renewal.SetPushStatusV2TaskListener;

/**
 * プッシュ通知設定(v2) 通信時タスク
 */
public class SetPushStatusV2Task extends AsyncTask<SetPushStatusV2RequestBean, Void, SetPushStatusV2ResponseBean>
{
	/** 呼び出し元 */
	private SetPushStatusV2TaskListener _listener = null;

	public void set_listener(SetPushStatusV2TaskListener _listener) {
		this._listener = _listener;
	}

	/** 発生例外 */
	private Exception _exception;

	@Override
	protected SetPushStatusV2ResponseBean doInBackground(SetPushStatusV2RequestBean... paramsBeans)
	{
		try
		{
			// Only the first bean is sent. Executing with none throws an index error inside the
			// try, and the listener sees it as an exception.
			return APIRequestHelper.fetchSetPushStatusV2(paramsBeans[0]);
		}
		catch (Exception e)
		{
			_exception = e;
		}

		return null;
	}

	@Override
	protected void onPostExecute(SetPushStatusV2ResponseBean responseBean) {
		// The listener is read at completion. A null listener means the request still ran but
		// nobody is told the result.
		if(_listener == null) { return; }

		/** 例外未発生時はレスポンスを通知、発生時は例外を通知 */
		if(_exception == null) {
			if(responseBean.isMemtenance()) {
				_listener.SetPushStatusV2OnMaintenance(responseBean);
			} else {
				_listener.SetPushStatusV2OnResponse(responseBean);
			}
		} else {
			_listener.SetPushStatusV2OnException(_exception);
		}
	}
}
