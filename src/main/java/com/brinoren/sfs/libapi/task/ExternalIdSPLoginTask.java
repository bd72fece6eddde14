/*
 * Sends the ExternalIdSPLogin request via APIRequestHelper on a background thread and reports to
 * an ExternalIdSPLoginTaskListener on the UI thread.
 */
package com.brinoren.sfs.libapi.task;

import android.os.AsyncTask;

import com.brinoren.sfs.libapi.bean.request.ExternalIdSPLoginRequestBean;
import com.brinoren.sfs.libapi.bean.response.ExternalIdSPLoginResponseBean;
import com.brinoren.sfs.libapi.net.APIRequestHelper;
import com.brinoren.sfs.libapi.task.listener.ExternalIdSPLoginTaskListener;

/**
 * ExternalIdSPLogin 通信時タスク
 */
public class ExternalIdSPLoginTask extends AsyncTask<ExternalIdSPLoginRequestBean, Void, ExternalIdSPLoginResponseBean>
{
	/** 呼び出し元 */
	private ExternalIdSPLoginTaskListener _listener = null;

	public void setListener(ExternalIdSPLoginTaskListener _listener) {
		this._listener = _listener;
	}

	/** 発生例外 */
	private Exception _exception;

	@Override
	protected ExternalIdSPLoginResponseBean doInBackground(ExternalIdSPLoginRequestBean... paramsBeans)
	{
		try
		{
			// Only the first bean is used. An empty argument list throws here and is handled as a
			// failed call.
			ExternalIdSPLoginResponseBean ret = APIRequestHelper.fetchExternalIdSPLogin(paramsBeans[0]);
			return ret;
		}
		catch (Exception e)
		{
			_exception = e;
		}

		return null;
	}

	@Override
	protected void onPostExecute(ExternalIdSPLoginResponseBean externalIdSPLoginResponseBean) {
		// The listener is read only at this point, so it has to be set before completion; if it is
		// still null, nothing is reported.
		if(_listener == null) { return; }

		/** 例外未発生時はレスポンスを通知、発生時は例外を通知 */
		if(_exception == null) {
			if(externalIdSPLoginResponseBean.isMemtenance()) {
				_listener.externalIdSPLoginOnMentenance(externalIdSPLoginResponseBean);
			} else {
				_listener.externalIdSPLoginOnResponse(externalIdSPLoginResponseBean);
			}
		} else {
			// Receives the exception saved by doInBackground; the null response is not passed on.
			_listener.externalIdSPLoginOnException(_exception);
		}
	}
}
