/*
 * Calls APIRequestHelper.fetchRegistBadgeV2 off the UI thread with the first request bean and
 * reports to a listener. A thrown exception is saved and delivered through the exception callback.
 * A normal reply goes to the maintenance or response callback according to its isMemtenance flag.
 */
package com.brinoren.sfs.libapi.task.renewal;

import android.os.AsyncTask;

import com.brinoren.sfs.libapi.bean.request.renewal.RegistBadgeV2RequestBean;
import com.brinoren.sfs.libapi.bean.response.renewal.RegistBadgeV2ResponseBean;
import com.brinoren.sfs.libapi.net.APIRequestHelper;
import com.brinoren.sfs.libapi.task.listener.renewal.RegistBadgeV2TaskListener;

/**
 * RegistBadgeV2 通信時タスク
 */
public class RegistBadgeV2Task extends AsyncTask<RegistBadgeV2RequestBean, Void, RegistBadgeV2ResponseBean>
{
	/** 呼び出し元 */
	private RegistBadgeV2TaskListener _listener = null;

	public void set_listener(RegistBadgeV2TaskListener _listener) {
		this._listener = _listener;
	}

	/** 発生例外 */
	private Exception _exception;

	@Override
	protected RegistBadgeV2ResponseBean doInBackground(RegistBadgeV2RequestBean... paramsBeans)
	{
		try
		{
			// Extra beans passed to execute are ignored; an empty argument list ends in the
			// exception callback through the catch.
			RegistBadgeV2ResponseBean ret = APIRequestHelper.fetchRegistBadgeV2(paramsBeans[0]);
			return ret;
		}
		catch (Exception e)
		{
			_exception = e;
		}

		return null;
	}

	@Override
	protected void onPostExecute(RegistBadgeV2ResponseBean registBadgeV2ResponseBean) {
		// A null listener ends the task with no callback at all.
		if(_listener == null) { return; }

		/** 例外未発生時はレスポンスを通知、発生時は例外を通知 */
		if(_exception == null) {
			if(registBadgeV2ResponseBean.isMemtenance()) {
				_listener.RegistBadgeV2OnMaintenance(registBadgeV2ResponseBean);
			} else {
				_listener.RegistBadgeV2OnResponse(registBadgeV2ResponseBean);
			}
		} else {
			_listener.RegistBadgeV2OnException(_exception);
		}
	}
}
