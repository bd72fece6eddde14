/*
 * Performs one APIRequestHelper.fetchSFSUnbindBNID request on a worker thread via AsyncTask and
 * passes the result to an SFSUnbindBNIDTaskListener on the main thread. A thrown exception is held
 * in _exception, and onPostExecute reads it to decide between the exception callback and the two
 * response callbacks.
 */
package com.brinoren.sfs.libapi.task;

import android.os.AsyncTask;

import com.brinoren.sfs.libapi.bean.request.SFSUnbindBNIDRequestBean;
import com.brinoren.sfs.libapi.bean.response.SFSUnbindBNIDResponseBean;
import com.brinoren.sfs.libapi.net.APIRequestHelper;
import com.brinoren.sfs.libapi.task.listener.SFSUnbindBNIDTaskListener;

/**
 * SFSUnbindBNID 通信時タスク
 */
public class SFSUnbindBNIDTask extends AsyncTask<SFSUnbindBNIDRequestBean, Void, SFSUnbindBNIDResponseBean>
{
	/** 呼び出し元 */
	private SFSUnbindBNIDTaskListener _listener = null;

	public void setListener(SFSUnbindBNIDTaskListener _listener) {
		this._listener = _listener;
	}

	/** 発生例外 */
	private Exception _exception;

	@Override
	protected SFSUnbindBNIDResponseBean doInBackground(SFSUnbindBNIDRequestBean... paramsBeans)
	{
		try
		{
			SFSUnbindBNIDResponseBean ret = APIRequestHelper.fetchSFSUnbindBNID(paramsBeans[0]);
			return ret;
		}
		catch (Exception e)
		{
			_exception = e;
		}

		return null;
	}

	@Override
	protected void onPostExecute(SFSUnbindBNIDResponseBean sFSUnbindBNIDResponseBean) {
		// A missing listener silently discards both responses and exceptions.
		if(_listener == null) { return; }

		/** 例外未発生時はレスポンスを通知、発生時は例外を通知 */
		if(_exception == null) {
			// When isMemtenance() is true the response goes to the maintenance callback and the
			// normal response callback is skipped.
			if(sFSUnbindBNIDResponseBean.isMemtenance()) {
				_listener.SFSUnbindBNIDOnMentenance(sFSUnbindBNIDResponseBean);
			} else {
				_listener.SFSUnbindBNIDOnResponse(sFSUnbindBNIDResponseBean);
			}
		} else {
			_listener.SFSUnbindBNIDOnException(_exception);
		}
	}
}
