/*
 * Runs one request through APIRequestHelper.fetchSwitchContentsIineV2 in doInBackground and
 * reports the outcome to a listener from onPostExecute on the UI thread. Any exception is saved
 * and reported instead of a response. A reply is routed to the maintenance callback when flagged,
 * and to the response callback otherwise.
 */
package com.brinoren.sfs.libapi.task.renewal;

import android.os.AsyncTask;

import com.brinoren.sfs.libapi.bean.request.renewal.SwitchContentsIineV2RequestBean;
import com.brinoren.sfs.libapi.bean.response.renewal.SwitchContentsIineV2ResponseBean;
import com.brinoren.sfs.libapi.net.APIRequestHelper;
import com.brinoren.sfs.libapi.task.listener.renewal.SwitchContentsIineV2TaskListener;

/**
 * コンテンツのいいね切替(v2) 通信時タスク
 */
public class SwitchContentsIineV2Task extends AsyncTask<SwitchContentsIineV2RequestBean, Void, SwitchContentsIineV2ResponseBean>
{
	/** 呼び出し元 */
	private SwitchContentsIineV2TaskListener _listener = null;

	public void set_listener(SwitchContentsIineV2TaskListener _listener) {
		this._listener = _listener;
	}

	/** 発生例外 */
	private Exception _exception;

	@Override
	protected SwitchContentsIineV2ResponseBean doInBackground(SwitchContentsIineV2RequestBean... paramsBeans)
	{
		try
		{
			return APIRequestHelper.fetchSwitchContentsIineV2(paramsBeans[0]);
		}
		catch (Exception e)
		{
			// A task instance runs once, so the field holds at most this run's exception; a new
			// request needs a new task.
			_exception = e;
		}

		return null;
	}

	@Override
	protected void onPostExecute(SwitchContentsIineV2ResponseBean responseBean) {
		if(_listener == null) { return; }

		/** 例外未発生時はレスポンスを通知、発生時は例外を通知 */
		if(_exception == null) {
			// The branch runs only without an exception, and the flag from the server decides
			// which callback gets the bean.
			if(responseBean.isMemtenance()) {
				_listener.SwitchContentsIineV2OnMaintenance(responseBean);
			} else {
				_listener.SwitchContentsIineV2OnResponse(responseBean);
			}
		} else {
			_listener.SwitchContentsIineV2OnException(_exception);
		}
	}
}
