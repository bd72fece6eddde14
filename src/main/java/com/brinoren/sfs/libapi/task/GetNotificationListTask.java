/*
 * Fetches the notification list in the background and reports it to a listener set through
 * set_listener. On failure doInBackground returns null and fills _exception. onPostExecute
 * branches on _exception before touching the response bean.
 */
package com.brinoren.sfs.libapi.task;

import android.os.AsyncTask;

import com.brinoren.sfs.libapi.bean.request.GetNotificationListRequestBean;
import com.brinoren.sfs.libapi.bean.response.GetNotificationListResponseBean;
import com.brinoren.sfs.libapi.net.APIRequestHelper;
import com.brinoren.sfs.libapi.task.listener.GetNotificationListTaskListener;

/**
 * GetNotificationList 取得通信時タスク
 *
 */

public class GetNotificationListTask extends AsyncTask<GetNotificationListRequestBean, Void, GetNotificationListResponseBean>
{
	/** 呼び出し元 */
	private GetNotificationListTaskListener _listener = null;

	public void set_listener(GetNotificationListTaskListener _listener) {
		this._listener = _listener;
	}

	/** 発生例外 */
	private Exception _exception;

	@Override
	protected GetNotificationListResponseBean doInBackground(GetNotificationListRequestBean... paramsBeans)
	{
		try
		{
			GetNotificationListResponseBean ret = APIRequestHelper.fetchGetNotificationList(paramsBeans[0]);
			return ret;
		}
		catch (Exception e)
		{
			// Any Exception from the request lands here, checked or unchecked; Errors still
			// propagate.
			_exception = e;
		}

		return null;
	}

	@Override
	protected void onPostExecute(
			GetNotificationListResponseBean getNotificationListResponseBean) {
		if(_listener == null) { return; }

		/** 例外未発生時はレスポンスを通知、発生時は例外を通知 */
		if(_exception == null) {
			// The outcome is three-way: exception, maintenance flag set, or ordinary response, and
			// each goes to its own listener method.
			if(getNotificationListResponseBean.isMemtenance()) {
				_listener.GetNotificationListOnMaintenance(getNotificationListResponseBean);
			} else {
				_listener.GetNotificationListOnResponse(getNotificationListResponseBean);
			}
		} else {
			_listener.GetNotificationListOnException(_exception);
		}
	}
}
