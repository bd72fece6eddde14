/*
 * Sends one BeginProductPurchaseV2 request through APIRequestHelper on an AsyncTask worker thread
 * and delivers the outcome to a BeginProductPurchaseV2TaskListener on the main thread.
 * doInBackground either returns the response bean or stores the thrown exception in _exception.
 * onPostExecute then reads that field to pick the exception, maintenance or normal-response
 * callback.
 */
package com.brinoren.sfs.libapi.task.renewal;

import android.os.AsyncTask;

import com.brinoren.sfs.libapi.bean.request.renewal.BeginProductPurchaseV2RequestBean;
import com.brinoren.sfs.libapi.bean.response.renewal.BeginProductPurchaseV2ResponseBean;
import com.brinoren.sfs.libapi.net.APIRequestHelper;
import com.brinoren.sfs.libapi.task.listener.renewal.BeginProductPurchaseV2TaskListener;

/**
 * BeginProductPurchaseV2 通信時タスク
 */
public class BeginProductPurchaseV2Task extends AsyncTask<BeginProductPurchaseV2RequestBean, Void, BeginProductPurchaseV2ResponseBean>
{
	/** 呼び出し元 */
	private BeginProductPurchaseV2TaskListener _listener = null;

	public void set_listener(BeginProductPurchaseV2TaskListener _listener) {
		this._listener = _listener;
	}

	/** 発生例外 */
	private Exception _exception;

	@Override
	protected BeginProductPurchaseV2ResponseBean doInBackground(BeginProductPurchaseV2RequestBean... paramsBeans)
	{
		try
		{
			// Only the first bean is sent. Calling execute() with no argument throws
			// ArrayIndexOutOfBoundsException here, and the catch below reports it through the
			// exception callback.
			BeginProductPurchaseV2ResponseBean ret = APIRequestHelper.fetchBeginProductPurchaseV2(paramsBeans[0]);
			return ret;
		}
		catch (Exception e)
		{
			_exception = e;
		}

		return null;
	}

	@Override
	protected void onPostExecute(BeginProductPurchaseV2ResponseBean beginProductPurchaseV2ResponseBean) {
		if(_listener == null) { return; }

		/** 例外未発生時はレスポンスを通知、発生時は例外を通知 */
		if(_exception == null) {
			if(beginProductPurchaseV2ResponseBean.isMemtenance()) {
				_listener.BeginProductPurchaseV2OnMaintenance(beginProductPurchaseV2ResponseBean);
			} else {
				_listener.BeginProductPurchaseV2OnResponse(beginProductPurchaseV2ResponseBean);
			}
		} else {
			_listener.BeginProductPurchaseV2OnException(_exception);
		}
	}
}
