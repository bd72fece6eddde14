/*
 * Performs the ExternalIdLogout call through APIRequestHelper off the UI thread and informs an
 * ExternalIdLogoutTaskListener of the result. doInBackground returns the response or saves the
 * exception in _exception. onPostExecute then runs on the UI thread and reports the saved
 * exception if there is one. Otherwise it reports the response, split by its isMemtenance flag.
 */
package com.brinoren.sfs.libapi.task;

import android.os.AsyncTask;

import com.brinoren.sfs.libapi.bean.request.ExternalIdLogoutRequestBean;
import com.brinoren.sfs.libapi.bean.response.ExternalIdLogoutResponseBean;
import com.brinoren.sfs.libapi.net.APIRequestHelper;
import com.brinoren.sfs.libapi.task.listener.ExternalIdLogoutTaskListener;

/**
 * ExternalIdLogout 通信時タスク
 */
public class ExternalIdLogoutTask extends AsyncTask<ExternalIdLogoutRequestBean, Void, ExternalIdLogoutResponseBean>
{
	/** 呼び出し元 */
	private ExternalIdLogoutTaskListener _listener = null;

	public void setListener(ExternalIdLogoutTaskListener _listener) {
		this._listener = _listener;
	}

	/** 発生例外 */
	private Exception _exception;

	@Override
	protected ExternalIdLogoutResponseBean doInBackground(ExternalIdLogoutRequestBean... paramsBeans)
	{
		try
		{
			ExternalIdLogoutResponseBean ret = APIRequestHelper.fetchExternalIdLogout(paramsBeans[0]);
			return ret;
		}
		catch (Exception e)
		{
			_exception = e;
		}

		return null;
	}

	@Override
	protected void onPostExecute(ExternalIdLogoutResponseBean externalIdLogoutResponseBean) {
		if(_listener == null) { return; }

		/** 例外未発生時はレスポンスを通知、発生時は例外を通知 */
		if(_exception == null) {
			// Checked only after a call with no exception, where the bean is the value that
			// doInBackground returned.
			if(externalIdLogoutResponseBean.isMemtenance()) {
				_listener.externalIdLogoutOnMaintenance(externalIdLogoutResponseBean);
			} else {
				_listener.externalIdLogoutOnResponse(externalIdLogoutResponseBean);
			}
		} else {
			_listener.externalIdLogoutOnException(_exception);
		}
	}
}
