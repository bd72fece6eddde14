/*
 * Sends a product purchase notification on a worker thread through APIRequestHelper. On the UI
 * thread it then tells the listener whether the call threw, hit maintenance, or returned a normal
 * response.
 */
package com.brinoren.sfs.libapi.task;

import android.os.AsyncTask;

import com.brinoren.sfs.libapi.bean.request.NotifyProductPurchaseRequestBean;
import com.brinoren.sfs.libapi.bean.response.NotifyProductPurchaseResponseBean;
import com.brinoren.sfs.libapi.net.APIRequestHelper;
import com.brinoren.sfs.libapi.task.listener.NotifyProductPurchaseTaskListener;

/**
 * NotifyProductPurchase 通信時タスク
 */
public class NotifyProductPurchaseTask extends AsyncTask<NotifyProductPurchaseRequestBean, Void, NotifyProductPurchaseResponseBean>
{
	/** 呼び出し元 */
	private NotifyProductPurchaseTaskListener _listener = null;

	public void setListener(NotifyProductPurchaseTaskListener _listener) {
		this._listener = _listener;
	}

	/** 発生例外 */
	private Exception _exception;

	@Override
	protected NotifyProductPurchaseResponseBean doInBackground(NotifyProductPurchaseRequestBean... paramsBeans)
	{
		try
		{
			// Only paramsBeans[0] is used; extra beans passed to execute are ignored.
			NotifyProductPurchaseResponseBean ret = APIRequestHelper.fetchNotifyProductPurchase(paramsBeans[0]);
			return ret;
		}
		catch (Exception e)
		{
			_exception = e;
		}

		// This null follows a caught exception; onPostExecute tests _exception first and does not
		// dereference the bean in that case.
		return null;
	}

	@Override
	protected void onPostExecute(NotifyProductPurchaseResponseBean notifyProductPurchaseResponseBean) {
		if(_listener == null) { return; }

		/** 例外未発生時はレスポンスを通知、発生時は例外を通知 */
		if(_exception == null) {
			// With no exception, the bean's maintenance flag sends it to the maintenance callback
			// instead of the response callback.
			if(notifyProductPurchaseResponseBean.isMemtenance()) {
				_listener.notifyProductPurchaseOnMentenance(notifyProductPurchaseResponseBean);
			} else {
				_listener.notifyProductPurchaseOnResponse(notifyProductPurchaseResponseBean);
			}
		} else {
			_listener.notifyProductPurchaseOnException(_exception);
		}
	}
}
