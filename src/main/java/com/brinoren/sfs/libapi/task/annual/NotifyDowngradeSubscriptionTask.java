/*
 * Sends one APIRequestHelper.fetchNotifyDowngradeSubscription request off the main thread and
 * passes the outcome to a NotifyDowngradeSubscriptionTaskListener when AsyncTask calls
 * onPostExecute. doInBackground stores any thrown exception in _exception and returns null.
 * onPostExecute checks that field first, then routes the response by isMemtenance() to the
 * notifyDowngradeSubscriptionOnMaintenance or OnResponse callback.
 */
package com.brinoren.sfs.libapi.task.annual;

import android.os.AsyncTask;

import com.brinoren.sfs.libapi.bean.request.annual.NotifyDowngradeSubscriptionRequestBean;
import com.brinoren.sfs.libapi.bean.response.annual.NotifyDowngradeSubscriptionResponseBean;
import com.brinoren.sfs.libapi.net.APIRequestHelper;
import com.brinoren.sfs.libapi.task.listener.anuual.NotifyDowngradeSubscriptionTaskListener;

/**
 * NotifyDowngradeSubscription 通信時タスク
 */
public class NotifyDowngradeSubscriptionTask extends AsyncTask<NotifyDowngradeSubscriptionRequestBean, Void, NotifyDowngradeSubscriptionResponseBean>
{
	/** 呼び出し元 */
	private NotifyDowngradeSubscriptionTaskListener _listener = null;

	/**
	 * With no listener set by the time onPostExecute runs, both responses and exceptions are
	 * discarded.
	 */
	public void setListener(NotifyDowngradeSubscriptionTaskListener _listener) {
		this._listener = _listener;
	}

	/** 発生例外 */
	private Exception _exception;

	@Override
	protected NotifyDowngradeSubscriptionResponseBean doInBackground(NotifyDowngradeSubscriptionRequestBean... paramsBeans)
	{
		// Only paramsBeans[0] is sent; executing with no bean throws here and ends up in the
		// exception callback.
		try
		{
			NotifyDowngradeSubscriptionResponseBean ret = APIRequestHelper.fetchNotifyDowngradeSubscription(paramsBeans[0]);
			return ret;
		}
		catch (Exception e)
		{
			_exception = e;
		}

		// Reached only through the catch, so a null here is always paired with _exception.
		return null;
	}

	@Override
	protected void onPostExecute(NotifyDowngradeSubscriptionResponseBean notifyDowngradeSubscriptionResponseBean) {
		if(_listener == null) { return; }

		/** 例外未発生時はレスポンスを通知、発生時は例外を通知 */
		if(_exception == null) {
			if(notifyDowngradeSubscriptionResponseBean.isMemtenance()) {
				_listener.notifyDowngradeSubscriptionOnMaintenance(notifyDowngradeSubscriptionResponseBean);
			} else {
				_listener.notifyDowngradeSubscriptionOnResponse(notifyDowngradeSubscriptionResponseBean);
			}
		} else {
			_listener.notifyDowngradeSubscriptionOnException(_exception);
		}
	}
}
