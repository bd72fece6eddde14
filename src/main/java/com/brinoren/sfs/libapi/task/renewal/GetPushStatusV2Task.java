/*
 * Loads GetPushStatusV2 data through APIRequestHelper in the background and reports to a
 * GetPushStatusV2TaskListener. The caller sets the listener, then executes with a single request
 * bean. The worker fetches it, and onPostExecute calls OnException, OnMaintenance or OnResponse
 * depending on _exception and the bean's isMemtenance().
 */
package com.brinoren.sfs.libapi.task.renewal;

import android.os.AsyncTask;

import com.brinoren.sfs.libapi.bean.request.renewal.GetPushStatusV2RequestBean;
import com.brinoren.sfs.libapi.bean.response.renewal.GetPushStatusV2ResponseBean;
import com.brinoren.sfs.libapi.net.APIRequestHelper;
import com.brinoren.sfs.libapi.task.listener.renewal.GetPushStatusV2TaskListener;

/**
 * GetPushStatusV2 通信時タスク
 */
public class GetPushStatusV2Task extends AsyncTask<GetPushStatusV2RequestBean, Void, GetPushStatusV2ResponseBean>
{
	/** 呼び出し元 */
	private GetPushStatusV2TaskListener _listener = null;

	public void set_listener(GetPushStatusV2TaskListener _listener) {
		this._listener = _listener;
	}

	/** 発生例外 */
	private Exception _exception;

	@Override
	protected GetPushStatusV2ResponseBean doInBackground(GetPushStatusV2RequestBean... paramsBeans)
	{
		try
		{
			GetPushStatusV2ResponseBean ret = APIRequestHelper.fetchGetPushStatusV2(paramsBeans[0]);
			return ret;
		}
		catch (Exception e)
		{
			// The exception is kept for onPostExecute instead of being thrown from the worker
			// thread.
			_exception = e;
		}

		return null;
	}

	@Override
	protected void onPostExecute(GetPushStatusV2ResponseBean getPushStatusV2ResponseBean) {
		if(_listener == null) { return; }

		/** 例外未発生時はレスポンスを通知、発生時は例外を通知 */
		if(_exception == null) {
			if(getPushStatusV2ResponseBean.isMemtenance()) {
				_listener.GetPushStatusV2OnMaintenance(getPushStatusV2ResponseBean);
			} else {
				// This is the normal path: no exception, and isMemtenance() is false.
				_listener.GetPushStatusV2OnResponse(getPushStatusV2ResponseBean);
			}
		} else {
			_listener.GetPushStatusV2OnException(_exception);
		}
	}
}
