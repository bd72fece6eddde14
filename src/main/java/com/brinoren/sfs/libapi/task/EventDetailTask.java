/*
 * Requests EventDetail data via APIRequestHelper on a worker thread and reports back to an
 * EventDetailTaskListener on the UI thread. doInBackground stores any thrown exception in
 * _exception and returns null. onPostExecute then chooses among the exception, maintenance and
 * response callbacks.
 */
package com.brinoren.sfs.libapi.task;

import android.os.AsyncTask;

import com.brinoren.sfs.libapi.bean.request.EventDetailRequestBean;
import com.brinoren.sfs.libapi.bean.response.EventDetailResponseBean;
import com.brinoren.sfs.libapi.net.APIRequestHelper;
import com.brinoren.sfs.libapi.task.listener.EventDetailTaskListener;

/**
 * EventDetail 通信時タスク
 */
public class EventDetailTask extends AsyncTask<EventDetailRequestBean, Void, EventDetailResponseBean>
{
	/** 呼び出し元 */
	private EventDetailTaskListener _listener = null;

	public void setListener(EventDetailTaskListener _listener) {
		this._listener = _listener;
	}

	/** 発生例外 */
	private Exception _exception;

	@Override
	protected EventDetailResponseBean doInBackground(EventDetailRequestBean... paramsBeans)
	{
		try
		{
			// Sends only the first request bean; any others are ignored.
			EventDetailResponseBean ret = APIRequestHelper.fetchEventDetail(paramsBeans[0]);
			return ret;
		}
		catch (Exception e)
		{
			_exception = e;
		}

		return null;
	}

	@Override
	protected void onPostExecute(EventDetailResponseBean eventDetailResponseBean) {
		// Returns before any check when no listener was set, so the outcome is dropped.
		if(_listener == null) { return; }

		/** 例外未発生時はレスポンスを通知、発生時は例外を通知 */
		if(_exception == null) {
			if(eventDetailResponseBean.isMemtenance()) {
				_listener.eventDetailOnMentenance(eventDetailResponseBean);
			} else {
				_listener.eventDetailOnResponse(eventDetailResponseBean);
			}
		} else {
			_listener.eventDetailOnException(_exception);
		}
	}
}
