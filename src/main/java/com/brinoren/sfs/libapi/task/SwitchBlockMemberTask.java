/*
 * Wraps APIRequestHelper.fetchSwitchBlockMember in an AsyncTask, so the request runs on a worker
 * thread and the SwitchBlockMemberTaskListener is notified on the main thread. doInBackground
 * records any exception in _exception. onPostExecute reads _exception to call exactly one
 * callback, provided a listener was set.
 */
package com.brinoren.sfs.libapi.task;

import android.os.AsyncTask;

import com.brinoren.sfs.libapi.bean.request.SwitchBlockMemberRequestBean;
import com.brinoren.sfs.libapi.bean.response.SwitchBlockMemberResponseBean;
import com.brinoren.sfs.libapi.net.APIRequestHelper;
import com.brinoren.sfs.libapi.task.listener.SwitchBlockMemberTaskListener;

/**
 * SwitchBlockMember 更新通信時タスク
 *
 */

public class SwitchBlockMemberTask extends AsyncTask<SwitchBlockMemberRequestBean, Void, SwitchBlockMemberResponseBean>
{
	/** 呼び出し元 */
	private SwitchBlockMemberTaskListener _listener = null;

	/**
	 * The listener is used only in onPostExecute, so it must be set before the task finishes to
	 * receive anything.
	 */
	public void setListener(SwitchBlockMemberTaskListener _listener) {
		this._listener = _listener;
	}

	/** 発生例外 */
	private Exception _exception;

	@Override
	protected SwitchBlockMemberResponseBean doInBackground(SwitchBlockMemberRequestBean... paramsBeans)
	{
		// Only the first request bean is sent; an empty execute call throws here and is caught
		// like a network or parsing failure.
		try
		{
			SwitchBlockMemberResponseBean ret = APIRequestHelper.fetchSwitchBlockMember(paramsBeans[0]);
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
			SwitchBlockMemberResponseBean switchBlockMemberResponseBean) {
		if(_listener == null) { return; }

		/** 例外未発生時はレスポンスを通知、発生時は例外を通知 */
		if(_exception == null) {
			// A response flagged by isMemtenance() goes only to the maintenance callback.
			if(switchBlockMemberResponseBean.isMemtenance()) {
				_listener.switchBlockMemberOnMentenance(switchBlockMemberResponseBean);
			} else {
				_listener.switchBlockMemberOnResponse(switchBlockMemberResponseBean);
			}
		} else {
			_listener.switchBlockMemberOnException(_exception);
		}
	}
}
