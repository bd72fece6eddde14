/*
 * Requests an FCT tag list in the background and delivers the result to a listener on completion.
 * An exception from the request is caught and stored. Its presence, not the null return, decides
 * which callback runs.
 */
package com.brinoren.sfs.libapi.task;

import android.os.AsyncTask;

import com.brinoren.sfs.libapi.bean.request.FCTTagListRequestBean;
import com.brinoren.sfs.libapi.bean.response.FCTTagListResponseBean;
import com.brinoren.sfs.libapi.net.APIRequestHelper;
import com.brinoren.sfs.libapi.task.listener.FCTTagListTaskListener;

/**
 * FCTTagList 取得通信時タスク
 *
 */

public class FCTTagListTask extends AsyncTask<FCTTagListRequestBean, Void, FCTTagListResponseBean>
{
	/** 呼び出し元 */
	private FCTTagListTaskListener _listener = null;

	public void setListener(FCTTagListTaskListener _listener) {
		this._listener = _listener;
	}

	/** 発生例外 */
	private Exception _exception;

	@Override
	protected FCTTagListResponseBean doInBackground(FCTTagListRequestBean... paramsBeans)
	{
		try
		{
			// Only paramsBeans[0] is sent; extra request beans are ignored.
			FCTTagListResponseBean ret = APIRequestHelper.fetchFCTTagList(paramsBeans[0]);
			return ret;
		}
		catch (Exception e)
		{
			_exception = e;
		}

		return null;
	}

	@Override
	protected void onPostExecute(
			FCTTagListResponseBean fCTTagListResponseBean) {
		// With no listener the result is dropped and no callback runs.
		if(_listener == null) { return; }

		/** 例外未発生時はレスポンスを通知、発生時は例外を通知 */
		if(_exception == null) {
			if(fCTTagListResponseBean.isMemtenance()) {
				_listener.FCTTagListOnMentenance(fCTTagListResponseBean);
			} else {
				_listener.FCTTagListOnResponse(fCTTagListResponseBean);
			}
		} else {
			_listener.FCTTagListOnException(_exception);
		}
	}
}
