/*
 * Runs APIRequestHelper.fetchSFSBindBNID once on an AsyncTask worker thread and hands the outcome
 * to an SFSBindBNIDTaskListener on the main thread. The exception caught in doInBackground is
 * stored in _exception. onPostExecute checks it first, then splits responses by isMemtenance().
 */
package com.brinoren.sfs.libapi.task;

import android.os.AsyncTask;

import com.brinoren.sfs.libapi.bean.request.SFSBindBNIDRequestBean;
import com.brinoren.sfs.libapi.bean.response.SFSBindBNIDResponseBean;
import com.brinoren.sfs.libapi.net.APIRequestHelper;
import com.brinoren.sfs.libapi.task.listener.SFSBindBNIDTaskListener;

/**
 * SFSBindBNID 通信時タスク
 */
public class SFSBindBNIDTask extends AsyncTask<SFSBindBNIDRequestBean, Void, SFSBindBNIDResponseBean>
{
	/** 呼び出し元 */
	private SFSBindBNIDTaskListener _listener = null;

	/**
	 * Must be set before onPostExecute runs; a null listener makes the task finish with no
	 * callback.
	 */
	public void setListener(SFSBindBNIDTaskListener _listener) {
		this._listener = _listener;
	}

	/** 発生例外 */
	private Exception _exception;

	@Override
	protected SFSBindBNIDResponseBean doInBackground(SFSBindBNIDRequestBean... paramsBeans)
	{
		// Only paramsBeans[0] is sent, and calling execute with no bean is caught here like any
		// other failure.
		try
		{
			SFSBindBNIDResponseBean ret = APIRequestHelper.fetchSFSBindBNID(paramsBeans[0]);
			return ret;
		}
		catch (Exception e)
		{
			_exception = e;
		}

		return null;
	}

	@Override
	protected void onPostExecute(SFSBindBNIDResponseBean sFSBindBNIDResponseBean) {
		if(_listener == null) { return; }

		/** 例外未発生時はレスポンスを通知、発生時は例外を通知 */
		if(_exception == null) {
			if(sFSBindBNIDResponseBean.isMemtenance()) {
				_listener.SFSBindBNIDOnMentenance(sFSBindBNIDResponseBean);
			} else {
				_listener.SFSBindBNIDOnResponse(sFSBindBNIDResponseBean);
			}
		} else {
			_listener.SFSBindBNIDOnException(_exception);
		}
	}
}
