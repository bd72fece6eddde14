/*
 * Fetches the live emergency message on a background thread through APIRequestHelper, then passes
 * the outcome to one listener callback on the main thread. doInBackground stores any exception in
 * a field, and onPostExecute checks that field first, so set the listener before execute or the
 * result is dropped.
 */
package com.brinoren.sfs.libapi.task.renewal;

import android.os.AsyncTask;

import com.brinoren.sfs.libapi.bean.request.renewal.GetLiveEmergencyMessageRequestBean;
import com.brinoren.sfs.libapi.bean.response.renewal.GetLiveEmergencyMessageResponseBean;
import com.brinoren.sfs.libapi.net.APIRequestHelper;
import com.brinoren.sfs.libapi.task.listener.renewal.GetLiveEmergencyMessageTaskListener;

/**
 * LiveEmergencyMessage 取得通信時タスク
 *
 */

public class GetLiveEmergencyMessageTask extends AsyncTask<GetLiveEmergencyMessageRequestBean, Void, GetLiveEmergencyMessageResponseBean>
{
	/** 呼び出し元 */
	private GetLiveEmergencyMessageTaskListener _listener = null;

	public void set_listener(GetLiveEmergencyMessageTaskListener _listener) {
		this._listener = _listener;
	}

	/** 発生例外 */
	private Exception _exception;

	@Override
	protected GetLiveEmergencyMessageResponseBean doInBackground(GetLiveEmergencyMessageRequestBean... paramsBeans)
	{
		try
		{
			// Only the first request bean is used; an empty argument array throws here and is
			// caught below like any fetch failure.
			GetLiveEmergencyMessageResponseBean ret = APIRequestHelper.fetchGetLiveEmergencyMessage(paramsBeans[0]);
			return ret;
		}
		catch (Exception e)
		{
			_exception = e;
		}

		// A null result marks failure; onPostExecute picks the exception callback from _exception,
		// not from this null.
		return null;
	}

	@Override
	protected void onPostExecute(
			GetLiveEmergencyMessageResponseBean getLiveEmergencyMessageResponseBean) {
		if(_listener == null) { return; }

		/** 例外未発生時はレスポンスを通知、発生時は例外を通知 */
		if(_exception == null) {
			if(getLiveEmergencyMessageResponseBean.isMemtenance()) {
				_listener.GetLiveEmergencyMessageOnMaintenance(getLiveEmergencyMessageResponseBean);
			} else {
				_listener.GetLiveEmergencyMessageOnResponse(getLiveEmergencyMessageResponseBean);
			}
		} else {
			_listener.GetLiveEmergencyMessageOnException(_exception);
		}
	}
}
