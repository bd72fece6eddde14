/*
 * Performs the GetRegistrationImage request off the main thread and notifies a
 * GetRegistrationImageTaskListener through its Exception, Maintenance or Response method.
 * doInBackground catches every Exception, so a failed request cannot escape the worker. The
 * failure is stored in _exception, and it is the first thing onPostExecute checks.
 */
package com.brinoren.sfs.libapi.task.renewal;

import android.os.AsyncTask;

import com.brinoren.sfs.libapi.bean.request.renewal.GetRegistrationImageRequestBean;
import com.brinoren.sfs.libapi.bean.response.renewal.GetRegistrationImageResponseBean;
import com.brinoren.sfs.libapi.net.APIRequestHelper;
import com.brinoren.sfs.libapi.task.listener.renewal.GetRegistrationImageTaskListener;

/**
 * GetRegistrationImage 通信時タスク
 */
public class GetRegistrationImageTask extends AsyncTask<GetRegistrationImageRequestBean, Void, GetRegistrationImageResponseBean>
{
	/** 呼び出し元 */
	private GetRegistrationImageTaskListener _listener = null;

	public void set_listener(GetRegistrationImageTaskListener _listener) {
		this._listener = _listener;
	}

	/** 発生例外 */
	private Exception _exception;

	@Override
	protected GetRegistrationImageResponseBean doInBackground(GetRegistrationImageRequestBean... paramsBeans)
	{
		try
		{
			// Only the first request bean is used. With none, the index throws and the run ends in
			// GetRegistrationImageException.
			GetRegistrationImageResponseBean ret = APIRequestHelper.fetchGetRegistrationImage(paramsBeans[0]);
			return ret;
		}
		catch (Exception e)
		{
			_exception = e;
		}

		return null;
	}

	@Override
	protected void onPostExecute(GetRegistrationImageResponseBean getRegistrationImageResponseBean) {
		// Without a listener, nothing is reported.
		if(_listener == null) { return; }

		/** 例外未発生時はレスポンスを通知、発生時は例外を通知 */
		if(_exception == null) {
			if(getRegistrationImageResponseBean.isMemtenance()) {
				_listener.GetRegistrationImageMaintenance(getRegistrationImageResponseBean);
			} else {
				_listener.GetRegistrationImageResponse(getRegistrationImageResponseBean);
			}
		} else {
			_listener.GetRegistrationImageException(_exception);
		}
	}
}
