/*
 * Runs fetchRegistCountryCd on a worker thread and reports its bean or exception to the listener
 * from onPostExecute.
 */
package com.brinoren.sfs.libapi.task;

import android.os.AsyncTask;

import com.brinoren.sfs.libapi.bean.request.RegistCountryCdRequestBean;
import com.brinoren.sfs.libapi.bean.response.RegistCountryCdResponseBean;
import com.brinoren.sfs.libapi.net.APIRequestHelper;
import com.brinoren.sfs.libapi.task.listener.RegistCountryCdTaskListener;

/**
 * 国コード登録 通信時タスク
 */
public class RegistCountryCdTask extends AsyncTask<RegistCountryCdRequestBean, Void, RegistCountryCdResponseBean>
{
	/** 呼び出し元 */
	private RegistCountryCdTaskListener _listener = null;

	/**
	 * With no listener set, the call still runs but its outcome is dropped.
	 */
	public void setListener(RegistCountryCdTaskListener _listener) {
		this._listener = _listener;
	}

	/** 発生例外 */
	private Exception _exception;

	@Override
	protected RegistCountryCdResponseBean doInBackground(RegistCountryCdRequestBean... paramsBeans)
	{
		try
		{
			// The result is returned straight from the helper, for the first bean only.
			return APIRequestHelper.fetchRegistCountryCd(paramsBeans[0]);
		}
		catch (Exception e)
		{
			// The null result that follows tells onPostExecute nothing; this field is what it
			// checks.
			_exception = e;
		}

		return null;
	}

	@Override
	protected void onPostExecute(RegistCountryCdResponseBean responseBean) {
		if(_listener == null) { return; }

		/** 例外未発生時はレスポンスを通知、発生時は例外を通知 */
		if(_exception == null) {
			// Maintenance responses are split from normal ones here.
			if(responseBean.isMemtenance()) {
				_listener.registCountryCdOnMentenance(responseBean);
			} else {
				_listener.registCountryCdOnResponse(responseBean);
			}
		} else {
			_listener.registCountryCdOnException(_exception);
		}
	}
}
