/*
 * Sends a subscription notification on a worker thread through APIRequestHelper. It reports the
 * result to the listener on the UI thread, choosing among the exception, maintenance and response
 * callbacks.
 */
package com.brinoren.sfs.libapi.task;

import android.os.AsyncTask;

import com.brinoren.sfs.libapi.bean.request.NotifySubscriptionRequestBean;
import com.brinoren.sfs.libapi.bean.response.NotifySubscriptionResponseBean;
import com.brinoren.sfs.libapi.net.APIRequestHelper;
import com.brinoren.sfs.libapi.task.listener.NotifySubscriptionTaskListener;

/**
 * NotifySubscription 通信時タスク
 */
public class NotifySubscriptionTask extends AsyncTask<NotifySubscriptionRequestBean, Void, NotifySubscriptionResponseBean>
{
	/** 呼び出し元 */
	private NotifySubscriptionTaskListener _listener = null;

	public void setListener(NotifySubscriptionTaskListener _listener) {
		this._listener = _listener;
	}

	/** 発生例外 */
	private Exception _exception;

	@Override
	protected NotifySubscriptionResponseBean doInBackground(NotifySubscriptionRequestBean... paramsBeans)
	{
		try
		{
			// Runs on the AsyncTask worker thread; only the first bean is sent.
			NotifySubscriptionResponseBean ret = APIRequestHelper.fetchNotifySubscription(paramsBeans[0]);
			return ret;
		}
		catch (Exception e)
		{
			// Only Exception subclasses are caught; an Error thrown by the fetch is not stored and
			// escapes doInBackground.
			_exception = e;
		}

		return null;
	}

	@Override
	protected void onPostExecute(NotifySubscriptionResponseBean notifySubscriptionResponseBean) {
		// A listener set after the task finished gets no callback, and a null one drops the
		// result.
		if(_listener == null) { return; }

		/** 例外未発生時はレスポンスを通知、発生時は例外を通知 */
		if(_exception == null) {
			if(notifySubscriptionResponseBean.isMemtenance()) {
				_listener.notifySubscriptionOnMentenance(notifySubscriptionResponseBean);
			} else {
				_listener.notifySubscriptionOnResponse(notifySubscriptionResponseBean);
			}
		} else {
			_listener.notifySubscriptionOnException(_exception);
		}
	}
}
