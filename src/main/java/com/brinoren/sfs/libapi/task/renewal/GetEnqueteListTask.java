/*
 * Loads the GetEnqueteList response on an AsyncTask worker thread and forwards it to a
 * GetEnqueteListTaskListener on the main thread. The only shared state is _exception.
 * doInBackground writes it on failure, and onPostExecute reads it once to choose between the
 * exception callback and the bean callbacks.
 */
package com.brinoren.sfs.libapi.task.renewal;

import android.os.AsyncTask;

import com.brinoren.sfs.libapi.bean.request.renewal.GetEnqueteListRequestBean;
import com.brinoren.sfs.libapi.bean.response.renewal.GetEnqueteListResponseBean;
import com.brinoren.sfs.libapi.net.APIRequestHelper;
import com.brinoren.sfs.libapi.task.listener.renewal.GetEnqueteListTaskListener;

/**
 * アンケート一覧 取得通信時タスク
 *
 */

public class GetEnqueteListTask extends AsyncTask<GetEnqueteListRequestBean, Void, GetEnqueteListResponseBean>
{
	/** 呼び出し元 */
	private GetEnqueteListTaskListener _listener = null;

	public void set_listener(GetEnqueteListTaskListener _listener) {
		this._listener = _listener;
	}

	/** 発生例外 */
	private Exception _exception;

	@Override
	protected GetEnqueteListResponseBean doInBackground(GetEnqueteListRequestBean... paramsBeans)
	{
		try
		{
			GetEnqueteListResponseBean ret = APIRequestHelper.fetchGetEnqueteList(paramsBeans[0]);
			return ret;
		}
		catch (Exception e)
		{
			// Storing the exception rather than rethrowing it keeps the failure for onPostExecute.
			// The method then falls through to return null.
			_exception = e;
		}

		return null;
	}

	@Override
	protected void onPostExecute(
			GetEnqueteListResponseBean getEnqueteListResponseBean) {
		if(_listener == null) { return; }

		/** 例外未発生時はレスポンスを通知、発生時は例外を通知 */
		if(_exception == null) {
			if(getEnqueteListResponseBean.isMemtenance()) {
				_listener.GetEnqueteListOnMaintenance(getEnqueteListResponseBean);
			} else {
				_listener.GetEnqueteListOnResponse(getEnqueteListResponseBean);
			}
		} else {
			_listener.GetEnqueteListOnException(_exception);
		}
	}
}
