/*
 * Performs one request through APIRequestHelper.fetchRegistCollectionV2 in doInBackground and
 * passes the outcome to a listener in onPostExecute on the UI thread. Exceptions are saved and
 * take precedence. Replies are routed by their maintenance flag, so exactly one listener callback
 * runs each time.
 */
package com.brinoren.sfs.libapi.task.renewal;

import android.os.AsyncTask;

import com.brinoren.sfs.libapi.bean.request.renewal.RegistCollectionV2RequestBean;
import com.brinoren.sfs.libapi.bean.response.renewal.RegistCollectionV2ResponseBean;
import com.brinoren.sfs.libapi.net.APIRequestHelper;
import com.brinoren.sfs.libapi.task.listener.renewal.RegistCollectionV2TaskListener;

/**
 * コレクション登録(v2) 通信時タスク
 *
 */

public class RegistCollectionV2Task extends AsyncTask<RegistCollectionV2RequestBean, Void, RegistCollectionV2ResponseBean>
{
	/** 呼び出し元 */
	private RegistCollectionV2TaskListener _listener = null;

	public void set_listener(RegistCollectionV2TaskListener _listener) {
		this._listener = _listener;
	}

	/** 発生例外 */
	private Exception _exception;

	@Override
	protected RegistCollectionV2ResponseBean doInBackground(RegistCollectionV2RequestBean... paramsBeans)
	{
		try
		{
			// Only paramsBeans[0] reaches the helper. Executing without beans fails with an index
			// error that the catch delivers as an exception.
			RegistCollectionV2ResponseBean ret = APIRequestHelper.fetchRegistCollectionV2(paramsBeans[0]);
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
			RegistCollectionV2ResponseBean registCollectionV2ResponseBean) {
		// The listener is checked only here, so it can be set any time before the task completes;
		// if it is unset, the outcome is lost.
		if(_listener == null) { return; }

		/** 例外未発生時はレスポンスを通知、発生時は例外を通知 */
		if(_exception == null) {
			if(registCollectionV2ResponseBean.isMemtenance()) {
				_listener.RegistCollectionV2OnMaintenance(registCollectionV2ResponseBean);
			} else {
				_listener.RegistCollectionV2OnResponse(registCollectionV2ResponseBean);
			}
		} else {
			_listener.RegistCollectionV2OnException(_exception);
		}
	}
}
