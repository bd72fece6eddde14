/*
 * Calls APIRequestHelper.fetchGetSubscriptionStatusNew on an AsyncTask worker thread and reports
 * the outcome to a GetSubscriptionStatusNewTaskListener on the main thread. A caught exception is
 * held in _exception. onPostExecute sends it to the exception callback, or else sends the response
 * to the maintenance or response callback; the maintenance callback here is spelled OnMaintenance.
 */
package com.brinoren.sfs.libapi.task.annual;

import android.os.AsyncTask;

import com.brinoren.sfs.libapi.bean.request.annual.GetSubscriptionStatusNewRequestBean;
import com.brinoren.sfs.libapi.bean.response.annual.GetSubscriptionStatusNewResponseBean;
import com.brinoren.sfs.libapi.net.APIRequestHelper;
import com.brinoren.sfs.libapi.task.listener.anuual.GetSubscriptionStatusNewTaskListener;

/**
 * GetSubscriptionStatusNew 通信時タスク
 */
public class GetSubscriptionStatusNewTask extends AsyncTask<GetSubscriptionStatusNewRequestBean, Void, GetSubscriptionStatusNewResponseBean>
{
	/** 呼び出し元 */
	private GetSubscriptionStatusNewTaskListener _listener = null;

	/**
	 * Named set_listener. The listener is read only in onPostExecute, so it must be set before the
	 * task finishes.
	 */
	public void set_listener(GetSubscriptionStatusNewTaskListener _listener) {
		this._listener = _listener;
	}

	/** 発生例外 */
	private Exception _exception;

	@Override
	protected GetSubscriptionStatusNewResponseBean doInBackground(GetSubscriptionStatusNewRequestBean... paramsBeans)
	{
		// Any failure, including an empty argument list at paramsBeans[0], is caught and reported
		// rather than thrown.
		try
		{
			GetSubscriptionStatusNewResponseBean ret = APIRequestHelper.fetchGetSubscriptionStatusNew(paramsBeans[0]);
			return ret;
		}
		catch (Exception e)
		{
			_exception = e;
		}

		return null;
	}

	@Override
	protected void onPostExecute(GetSubscriptionStatusNewResponseBean getSubscriptionStatusNewResponseBean) {
		if(_listener == null) { return; }

		/** 例外未発生時はレスポンスを通知、発生時は例外を通知 */
		if(_exception == null) {
			// isMemtenance() sends the response to GetSubscriptionStatusNewOnMaintenance instead
			// of GetSubscriptionStatusNewOnResponse; only one of them is called.
			if(getSubscriptionStatusNewResponseBean.isMemtenance()) {
				_listener.GetSubscriptionStatusNewOnMaintenance(getSubscriptionStatusNewResponseBean);
			} else {
				_listener.GetSubscriptionStatusNewOnResponse(getSubscriptionStatusNewResponseBean);
			}
		} else {
			_listener.GetSubscriptionStatusNewOnException(_exception);
		}
	}
}
