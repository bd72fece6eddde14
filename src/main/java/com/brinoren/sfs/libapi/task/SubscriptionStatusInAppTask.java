/*
 * Executes APIRequestHelper.fetchSubscriptionStatusInApp in the background and hands the outcome
 * to a SubscriptionStatusInAppTaskListener on the main thread when AsyncTask calls onPostExecute.
 * Failures are kept in _exception instead of propagating. onPostExecute reports that exception, or
 * else sends the response to the maintenance or normal callback according to isMemtenance().
 */
package com.brinoren.sfs.libapi.task;

import android.os.AsyncTask;

import com.brinoren.sfs.libapi.bean.request.SubscriptionStatusInAppRequestBean;
import com.brinoren.sfs.libapi.bean.response.SubscriptionStatusInAppResponseBean;
import com.brinoren.sfs.libapi.net.APIRequestHelper;
import com.brinoren.sfs.libapi.task.listener.SubscriptionStatusInAppTaskListener;

/**
 * 会員ステータス取得 通信時タスク
 */
public class SubscriptionStatusInAppTask extends AsyncTask<SubscriptionStatusInAppRequestBean, Void, SubscriptionStatusInAppResponseBean>
{
	/** 呼び出し元 */
	private SubscriptionStatusInAppTaskListener _listener = null;

	/**
	 * No callback fires if this is still null when onPostExecute runs.
	 */
	public void setListener(SubscriptionStatusInAppTaskListener _listener) {
		this._listener = _listener;
	}

	/** 発生例外 */
	private Exception _exception;

	@Override
	protected SubscriptionStatusInAppResponseBean doInBackground(SubscriptionStatusInAppRequestBean... paramsBeans)
	{
		try
		{
			return APIRequestHelper.fetchSubscriptionStatusInApp(paramsBeans[0]);
		}
		catch (Exception e)
		{
			_exception = e;
		}

		// Only the catch reaches this line, so a null here always means _exception is set.
		return null;
	}

	@Override
	protected void onPostExecute(SubscriptionStatusInAppResponseBean responseBean) {
		if(_listener == null) { return; }

		/** 例外未発生時はレスポンスを通知、発生時は例外を通知 */
		if(_exception == null) {
			if(responseBean.isMemtenance()) {
				_listener.subscriptionStatusInAppOnMentenance(responseBean);
			} else {
				_listener.subscriptionStatusInAppOnResponse(responseBean);
			}
		} else {
			_listener.subscriptionStatusInAppOnException(_exception);
		}
	}
}
