/*
 * Runs the GetStampListV2 request through APIRequestHelper in the background and passes its
 * outcome to a GetStampListV2TaskListener. There are three exits: OnException for a caught
 * failure, OnMaintenance when isMemtenance() is true, and OnResponse otherwise. A task instance
 * runs once, so each task serves a single request.
 */
package com.brinoren.sfs.libapi.task.renewal;

import android.os.AsyncTask;

import com.brinoren.sfs.libapi.bean.request.renewal.GetStampListV2RequestBean;
import com.brinoren.sfs.libapi.bean.response.renewal.GetStampListV2ResponseBean;
import com.brinoren.sfs.libapi.net.APIRequestHelper;
import com.brinoren.sfs.libapi.task.listener.renewal.GetStampListV2TaskListener;

/**
 * GetStampListV2 取得通信時タスク
 *
 */

public class GetStampListV2Task extends AsyncTask<GetStampListV2RequestBean, Void, GetStampListV2ResponseBean>
{
	/** 呼び出し元 */
	private GetStampListV2TaskListener _listener = null;

	public void set_listener(GetStampListV2TaskListener _listener) {
		this._listener = _listener;
	}

	/** 発生例外 */
	private Exception _exception;

	@Override
	protected GetStampListV2ResponseBean doInBackground(GetStampListV2RequestBean... paramsBeans)
	{
		try
		{
			GetStampListV2ResponseBean ret = APIRequestHelper.fetchGetStampListV2(paramsBeans[0]);
			return ret;
		}
		catch (Exception e)
		{
			// Catching here keeps the worker from failing, and onPostExecute later sends this
			// exception to GetStampListV2OnException.
			_exception = e;
		}

		return null;
	}

	@Override
	protected void onPostExecute(
			GetStampListV2ResponseBean getStampListV2ResponseBean) {
		// The listener is read here at completion; if none is set, the outcome is dropped.
		if(_listener == null) { return; }

		/** 例外未発生時はレスポンスを通知、発生時は例外を通知 */
		if(_exception == null) {
			if(getStampListV2ResponseBean.isMemtenance()) {
				_listener.GetStampListV2OnMaintenance(getStampListV2ResponseBean);
			} else {
				_listener.GetStampListV2OnResponse(getStampListV2ResponseBean);
			}
		} else {
			_listener.GetStampListV2OnException(_exception);
		}
	}
}
