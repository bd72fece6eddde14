/*
 * Loads EventList data with APIRequestHelper in the background and delivers it to an
 * EventListTaskListener when done.
 */
package com.brinoren.sfs.libapi.task;

import android.os.AsyncTask;

import com.brinoren.sfs.libapi.bean.request.EventListRequestBean;
import com.brinoren.sfs.libapi.bean.response.EventListResponseBean;
import com.brinoren.sfs.libapi.net.APIRequestHelper;
import com.brinoren.sfs.libapi.task.listener.EventListTaskListener;

/**
 * EventList 通信時タスク
 */
public class EventListTask extends AsyncTask<EventListRequestBean, Void, EventListResponseBean>
{
	/** 呼び出し元 */
	private EventListTaskListener _listener = null;

	/**
	 * Stores the callback target that onPostExecute reads. It must be set before the task finishes
	 * for any result to be delivered.
	 */
	public void setListener(EventListTaskListener _listener) {
		this._listener = _listener;
	}

	/** 発生例外 */
	private Exception _exception;

	@Override
	protected EventListResponseBean doInBackground(EventListRequestBean... paramsBeans)
	{
		try
		{
			EventListResponseBean ret = APIRequestHelper.fetchEventList(paramsBeans[0]);
			return ret;
		}
		catch (Exception e)
		{
			// Saving the exception rather than rethrowing it lets onPostExecute, which runs on the
			// UI thread, hand it to the listener's exception callback.
			_exception = e;
		}

		return null;
	}

	@Override
	protected void onPostExecute(EventListResponseBean eventListResponseBean) {
		if(_listener == null) { return; }

		/** 例外未発生時はレスポンスを通知、発生時は例外を通知 */
		if(_exception == null) {
			if(eventListResponseBean.isMemtenance()) {
				_listener.eventListOnMentenance(eventListResponseBean);
			} else {
				// Called for a successful response whose isMemtenance() returns false.
				_listener.eventListOnResponse(eventListResponseBean);
			}
		} else {
			_listener.eventListOnException(_exception);
		}
	}
}
