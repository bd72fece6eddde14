/*
 * Loads the FCTTabList through APIRequestHelper in the background and notifies an
 * FCTTabListTaskListener on the UI thread after completion. doInBackground returns the bean, or
 * saves the thrown exception in _exception and returns null. onPostExecute sends the exception if
 * one was saved. Otherwise it sends the bean to the maintenance or normal callback according to
 * its isMemtenance flag.
 */
package com.brinoren.sfs.libapi.task;

import android.os.AsyncTask;

import com.brinoren.sfs.libapi.bean.request.FCTTabListRequestBean;
import com.brinoren.sfs.libapi.bean.response.FCTTabListResponseBean;
import com.brinoren.sfs.libapi.net.APIRequestHelper;
import com.brinoren.sfs.libapi.task.listener.FCTTabListTaskListener;

/**
 * FCTTabList 通信時タスク
 */
public class FCTTabListTask extends AsyncTask<FCTTabListRequestBean, Void, FCTTabListResponseBean>
{
	/** 呼び出し元 */
	private FCTTabListTaskListener _listener = null;

	/**
	 * Must be set before the task finishes; a null listener makes onPostExecute return without
	 * reporting anything.
	 */
	public void setListener(FCTTabListTaskListener _listener) {
		this._listener = _listener;
	}

	/** 発生例外 */
	private Exception _exception;

	@Override
	protected FCTTabListResponseBean doInBackground(FCTTabListRequestBean... paramsBeans)
	{
		try
		{
			FCTTabListResponseBean ret = APIRequestHelper.fetchFCTTabList(paramsBeans[0]);
			return ret;
		}
		catch (Exception e)
		{
			_exception = e;
		}

		return null;
	}

	@Override
	protected void onPostExecute(FCTTabListResponseBean fCTTabListResponseBean) {
		if(_listener == null) { return; }

		/** 例外未発生時はレスポンスを通知、発生時は例外を通知 */
		if(_exception == null) {
			if(fCTTabListResponseBean.isMemtenance()) {
				_listener.FCTTabListOnMentenance(fCTTabListResponseBean);
			} else {
				_listener.FCTTabListOnResponse(fCTTabListResponseBean);
			}
		} else {
			_listener.FCTTabListOnException(_exception);
		}
	}
}
