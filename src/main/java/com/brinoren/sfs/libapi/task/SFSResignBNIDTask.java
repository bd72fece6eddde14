/*
 * Calls APIRequestHelper.fetchSFSResignBNID in the background and reports to an
 * SFSResignBNIDTaskListener on the main thread when AsyncTask invokes onPostExecute.
 * doInBackground keeps any thrown exception in _exception instead of rethrowing it. onPostExecute
 * uses that field to route the outcome to one callback.
 */
package com.brinoren.sfs.libapi.task;

import android.os.AsyncTask;

import com.brinoren.sfs.libapi.bean.request.SFSResignBNIDRequestBean;
import com.brinoren.sfs.libapi.bean.response.SFSResignBNIDResponseBean;
import com.brinoren.sfs.libapi.net.APIRequestHelper;
import com.brinoren.sfs.libapi.task.listener.SFSResignBNIDTaskListener;

/**
 * SFSResignBNID 通信時タスク
 */
public class SFSResignBNIDTask extends AsyncTask<SFSResignBNIDRequestBean, Void, SFSResignBNIDResponseBean>
{
	/** 呼び出し元 */
	private SFSResignBNIDTaskListener _listener = null;

	/**
	 * Consulted only in onPostExecute, so it can be set after construction but must be in place
	 * before the task completes.
	 */
	public void setListener(SFSResignBNIDTaskListener _listener) {
		this._listener = _listener;
	}

	/** 発生例外 */
	private Exception _exception;

	@Override
	protected SFSResignBNIDResponseBean doInBackground(SFSResignBNIDRequestBean... paramsBeans)
	{
		try
		{
			SFSResignBNIDResponseBean ret = APIRequestHelper.fetchSFSResignBNID(paramsBeans[0]);
			return ret;
		}
		catch (Exception e)
		{
			_exception = e;
		}

		// Reached only from the catch, so this null result always has _exception set beside it.
		return null;
	}

	@Override
	protected void onPostExecute(SFSResignBNIDResponseBean sFSResignBNIDResponseBean) {
		if(_listener == null) { return; }

		/** 例外未発生時はレスポンスを通知、発生時は例外を通知 */
		if(_exception == null) {
			if(sFSResignBNIDResponseBean.isMemtenance()) {
				_listener.SFSResignBNIDOnMentenance(sFSResignBNIDResponseBean);
			} else {
				_listener.SFSResignBNIDOnResponse(sFSResignBNIDResponseBean);
			}
		} else {
			_listener.SFSResignBNIDOnException(_exception);
		}
	}
}
