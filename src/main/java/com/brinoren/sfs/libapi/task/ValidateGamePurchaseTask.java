/*
 * Performs one APIRequestHelper.fetchValidateGamePurchase call in the background and delivers its
 * outcome to a ValidateGamePurchaseTaskListener on the main thread through AsyncTask's
 * onPostExecute. doInBackground keeps any exception in _exception. onPostExecute chooses among the
 * exception, maintenance and normal callbacks from that field and from isMemtenance().
 */
package com.brinoren.sfs.libapi.task;

import android.os.AsyncTask;

import com.brinoren.sfs.libapi.bean.request.ValidateGamePurchaseRequestBean;
import com.brinoren.sfs.libapi.bean.response.ValidateGamePurchaseResponseBean;
import com.brinoren.sfs.libapi.net.APIRequestHelper;
import com.brinoren.sfs.libapi.task.listener.ValidateGamePurchaseTaskListener;

/**
 * ValidateGamePurchase 通信時タスク
 */
public class ValidateGamePurchaseTask extends AsyncTask<ValidateGamePurchaseRequestBean, Void, ValidateGamePurchaseResponseBean>
{
	/** 呼び出し元 */
	private ValidateGamePurchaseTaskListener _listener = null;

	/**
	 * Named set_listener here. It must be called before onPostExecute runs, or the validation
	 * result is dropped.
	 */
	public void set_listener(ValidateGamePurchaseTaskListener _listener) {
		this._listener = _listener;
	}

	/** 発生例外 */
	private Exception _exception;

	@Override
	protected ValidateGamePurchaseResponseBean doInBackground(ValidateGamePurchaseRequestBean... paramsBeans)
	{
		try
		{
			ValidateGamePurchaseResponseBean ret = APIRequestHelper.fetchValidateGamePurchase(paramsBeans[0]);
			return ret;
		}
		catch (Exception e)
		{
			_exception = e;
		}

		// Reached only after the catch, so this null always travels with a non-null _exception.
		return null;
	}

	@Override
	protected void onPostExecute(ValidateGamePurchaseResponseBean validateGamePurchaseResponseBean) {
		if(_listener == null) { return; }

		/** 例外未発生時はレスポンスを通知、発生時は例外を通知 */
		if(_exception == null) {
			if(validateGamePurchaseResponseBean.isMemtenance()) {
				_listener.validateGamePurchaseOnMentenance(validateGamePurchaseResponseBean);
			} else {
				_listener.validateGamePurchaseOnResponse(validateGamePurchaseResponseBean);
			}
		} else {
			_listener.validateGamePurchaseOnException(_exception);
		}
	}
}
