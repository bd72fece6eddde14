/*
 * Performs one APIRequestHelper.fetchRegisterGamePurchaseInfo call off the main thread and passes
 * the result to a RegisterGamePurchaseInfoTaskListener once AsyncTask calls onPostExecute.
 * doInBackground and onPostExecute share _exception: the first stores any thrown exception there,
 * and the second uses it to pick the exception callback over the response callbacks.
 */
package com.brinoren.sfs.libapi.task;

import android.os.AsyncTask;

import com.brinoren.sfs.libapi.bean.request.RegisterGamePurchaseInfoRequestBean;
import com.brinoren.sfs.libapi.bean.response.RegisterGamePurchaseInfoResponseBean;
import com.brinoren.sfs.libapi.net.APIRequestHelper;
import com.brinoren.sfs.libapi.task.listener.RegisterGamePurchaseInfoTaskListener;

/**
 * RegisterGamePurchaseInfo 通信時タスク
 */
public class RegisterGamePurchaseInfoTask extends AsyncTask<RegisterGamePurchaseInfoRequestBean, Void, RegisterGamePurchaseInfoResponseBean>
{
	/** 呼び出し元 */
	private RegisterGamePurchaseInfoTaskListener _listener = null;

	/**
	 * The setter is named set_listener here. The listener is read only in onPostExecute, so it
	 * must be set before that runs or no callback fires.
	 */
	public void set_listener(RegisterGamePurchaseInfoTaskListener _listener) {
		this._listener = _listener;
	}

	/** 発生例外 */
	private Exception _exception;

	@Override
	protected RegisterGamePurchaseInfoResponseBean doInBackground(RegisterGamePurchaseInfoRequestBean... paramsBeans)
	{
		try
		{
			RegisterGamePurchaseInfoResponseBean ret = APIRequestHelper.fetchRegisterGamePurchaseInfo(paramsBeans[0]);
			return ret;
		}
		catch (Exception e)
		{
			_exception = e;
		}

		// Reached only through the catch, so this null is always paired with a non-null
		// _exception.
		return null;
	}

	@Override
	protected void onPostExecute(RegisterGamePurchaseInfoResponseBean registerGamePurchaseInfoResponseBean) {
		if(_listener == null) { return; }

		/** 例外未発生時はレスポンスを通知、発生時は例外を通知 */
		if(_exception == null) {
			// A response whose isMemtenance() is true goes to the maintenance callback instead of
			// the normal one, never to both.
			if(registerGamePurchaseInfoResponseBean.isMemtenance()) {
				_listener.registerGamePurchaseInfoOnMentenance(registerGamePurchaseInfoResponseBean);
			} else {
				_listener.registerGamePurchaseInfoOnResponse(registerGamePurchaseInfoResponseBean);
			}
		} else {
			_listener.registerGamePurchaseInfoOnException(_exception);
		}
	}
}
