/*
 * Loads the live list through APIRequestHelper on a worker thread and delivers it to a listener.
 * The _exception field carries a failure from doInBackground to onPostExecute, where it takes
 * precedence over the returned value.
 */
package com.brinoren.sfs.libapi.task;

import android.os.AsyncTask;

import com.brinoren.sfs.libapi.bean.request.LiveListRequestBean;
import com.brinoren.sfs.libapi.bean.response.LiveListResponseBean;
import com.brinoren.sfs.libapi.net.APIRequestHelper;
import com.brinoren.sfs.libapi.task.listener.LiveListTaskListener;

/**
 * ライブ一覧取得 通信時タスク
 */
public class LiveListTask extends AsyncTask<LiveListRequestBean, Void, LiveListResponseBean>
{
	/** 呼び出し元 */
	private LiveListTaskListener _listener = null;

	public void setListener(LiveListTaskListener _listener) {
		this._listener = _listener;
	}

	/** 発生例外 */
	private Exception _exception;

	@Override
	protected LiveListResponseBean doInBackground(LiveListRequestBean... paramsBeans)
	{
		try
		{
			// Only paramsBeans[0] is passed on; extra arguments are ignored.
			return APIRequestHelper.fetchLiveList(paramsBeans[0]);
		}
		catch (Exception e)
		{
			_exception = e;
		}

		return null;
	}

	@Override
	protected void onPostExecute(LiveListResponseBean responseBean) {
		if(_listener == null) { return; }

		/** 例外未発生時はレスポンスを通知、発生時は例外を通知 */
		if(_exception == null) {
			// Maintenance responses get a separate callback from normal ones, so a listener must
			// implement both to see every success.
			if(responseBean.isMemtenance()) {
				_listener.liveListOnMentenance(responseBean);
			} else {
				_listener.liveListOnResponse(responseBean);
			}
		} else {
			_listener.liveListOnException(_exception);
		}
	}
}
