/*
 * Performs the BeginProductPurchase API call off the UI thread and delivers the result to a
 * listener back on it. An exception caught in doInBackground is kept in a field, and onPostExecute
 * uses it to pick between the exception callback and the maintenance or normal response callbacks.
 */
package com.brinoren.sfs.libapi.task;

import android.os.AsyncTask;

import com.brinoren.sfs.libapi.bean.request.BeginProductPurchaseRequestBean;
import com.brinoren.sfs.libapi.bean.response.BeginProductPurchaseResponseBean;
import com.brinoren.sfs.libapi.net.APIRequestHelper;
import com.brinoren.sfs.libapi.task.listener.BeginProductPurchaseTaskListener;

/**
 * BeginProductPurchase 通信時タスク
 */
public class BeginProductPurchaseTask extends AsyncTask<BeginProductPurchaseRequestBean, Void, BeginProductPurchaseResponseBean>
{
	/** 呼び出し元 */
	private BeginProductPurchaseTaskListener _listener = null;

	/**
	 * Set this before execute; if it stays null, onPostExecute drops the result.
	 */
	public void setListener(BeginProductPurchaseTaskListener _listener) {
		this._listener = _listener;
	}

	/** 発生例外 */
	private Exception _exception;

	@Override
	protected BeginProductPurchaseResponseBean doInBackground(BeginProductPurchaseRequestBean... paramsBeans)
	{
		try
		{
			// Just the first request bean is used, whatever else is passed.
			BeginProductPurchaseResponseBean ret = APIRequestHelper.fetchBeginProductPurchase(paramsBeans[0]);
			return ret;
		}
		catch (Exception e)
		{
			_exception = e;
		}

		return null;
	}

	@Override
	protected void onPostExecute(BeginProductPurchaseResponseBean beginProductPurchaseResponseBean) {
		if(_listener == null) { return; }

		/** 例外未発生時はレスポンスを通知、発生時は例外を通知 */
		if(_exception == null) {
			// The maintenance flag routes the response away from the normal response callback.
			if(beginProductPurchaseResponseBean.isMemtenance()) {
				_listener.beginProductPurchaseOnMentenance(beginProductPurchaseResponseBean);
			} else {
				_listener.beginProductPurchaseOnResponse(beginProductPurchaseResponseBean);
			}
		} else {
			_listener.beginProductPurchaseOnException(_exception);
		}
	}
}
