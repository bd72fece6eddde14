/*
 * Runs one purchase-notification API call through APIRequestHelper.fetchNotifyProductPurchaseV2
 * off the UI thread and reports the outcome to a listener. doInBackground keeps any thrown
 * exception in _exception and returns null. onPostExecute then runs on the UI thread and calls
 * exactly one of three listener callbacks: exception, maintenance or response.
 */
package com.brinoren.sfs.libapi.task.renewal;

import android.os.AsyncTask;

import com.brinoren.sfs.libapi.bean.request.renewal.NotifyProductPurchaseV2RequestBean;
import com.brinoren.sfs.libapi.bean.response.renewal.NotifyProductPurchaseV2ResponseBean;
import com.brinoren.sfs.libapi.net.APIRequestHelper;
import com.brinoren.sfs.libapi.task.listener.renewal.NotifyProductPurchaseV2TaskListener;

/**
 * NotifyProductPurchaseV2 通信時タスク
 */
public class NotifyProductPurchaseV2Task extends AsyncTask<NotifyProductPurchaseV2RequestBean, Void, NotifyProductPurchaseV2ResponseBean>
{
	/** 呼び出し元 */
	private NotifyProductPurchaseV2TaskListener _listener = null;

	/**
	 * The listener is read only in onPostExecute, so it must be set before the task finishes; if
	 * it is still null then, the response and any exception are dropped.
	 */
	public void set_listener(NotifyProductPurchaseV2TaskListener _listener) {
		this._listener = _listener;
	}

	/** 発生例外 */
	private Exception _exception;

	@Override
	protected NotifyProductPurchaseV2ResponseBean doInBackground(NotifyProductPurchaseV2RequestBean... paramsBeans)
	{
		try
		{
			// Only the first bean is used. Executing with no beans throws
			// ArrayIndexOutOfBoundsException inside the try, so it still reaches the exception
			// callback.
			NotifyProductPurchaseV2ResponseBean ret = APIRequestHelper.fetchNotifyProductPurchaseV2(paramsBeans[0]);
			return ret;
		}
		catch (Exception e)
		{
			_exception = e;
		}

		return null;
	}

	@Override
	protected void onPostExecute(NotifyProductPurchaseV2ResponseBean notifyProductPurchaseV2ResponseBean) {
		if(_listener == null) { return; }

		/** 例外未発生時はレスポンスを通知、発生時は例外を通知 */
		if(_exception == null) {
			if(notifyProductPurchaseV2ResponseBean.isMemtenance()) {
				_listener.NotifyProductPurchaseV2OnMaintenance(notifyProductPurchaseV2ResponseBean);
			} else {
				_listener.NotifyProductPurchaseV2OnResponse(notifyProductPurchaseV2ResponseBean);
			}
		} else {
			_listener.NotifyProductPurchaseV2OnException(_exception);
		}
	}
}
