/*
 * Performs one API call through APIRequestHelper.fetchSwitchTagFollowV2 off the UI thread and
 * reports the outcome to a listener. Failures are stored and reported first. Replies go to the
 * maintenance or response callback according to their maintenance flag.
 */
package com.brinoren.sfs.libapi.task.renewal;

import android.os.AsyncTask;

import com.brinoren.sfs.libapi.bean.request.renewal.SwitchTagFollowV2RequestBean;
import com.brinoren.sfs.libapi.bean.response.renewal.SwitchTagFollowV2ResponseBean;
import com.brinoren.sfs.libapi.net.APIRequestHelper;
import com.brinoren.sfs.libapi.task.listener.renewal.SwitchTagFollowV2TaskListener;

/**
 * タグのフォロー切替(v2) 通信時タスク
 */
public class SwitchTagFollowV2Task extends AsyncTask<SwitchTagFollowV2RequestBean, Void, SwitchTagFollowV2ResponseBean>
{
	/** 呼び出し元 */
	private SwitchTagFollowV2TaskListener _listener = null;

	public void set_listener(SwitchTagFollowV2TaskListener _listener) {
		this._listener = _listener;
	}

	/** 発生例外 */
	private Exception _exception;

	@Override
	protected SwitchTagFollowV2ResponseBean doInBackground(SwitchTagFollowV2RequestBean... paramsBeans)
	{
		try
		{
			// Extra beans are ignored, and an empty call ends in the exception callback through
			// the catch.
			return APIRequestHelper.fetchSwitchTagFollowV2(paramsBeans[0]);
		}
		catch (Exception e)
		{
			_exception = e;
		}

		return null;
	}

	@Override
	protected void onPostExecute(SwitchTagFollowV2ResponseBean responseBean) {
		// The outcome is dropped when no listener is set by the time the task completes.
		if(_listener == null) { return; }

		/** 例外未発生時はレスポンスを通知、発生時は例外を通知 */
		if(_exception == null) {
			if(responseBean.isMemtenance()) {
				_listener.SwitchTagFollowV2OnMaintenance(responseBean);
			} else {
				_listener.SwitchTagFollowV2OnResponse(responseBean);
			}
		} else {
			_listener.SwitchTagFollowV2OnException(_exception);
		}
	}
}
