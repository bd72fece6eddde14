/*
 * Runs the GetPresentList request on an AsyncTask worker and hands its outcome to a
 * GetPresentListTaskListener on the main thread. onPostExecute dispatches in a fixed order: a
 * recorded exception comes first, then isMemtenance() on the bean, then the plain response.
 */
package com.brinoren.sfs.libapi.task.renewal;

import android.os.AsyncTask;

import com.brinoren.sfs.libapi.bean.request.renewal.GetPresentListRequestBean;
import com.brinoren.sfs.libapi.bean.response.renewal.GetPresentListResponseBean;
import com.brinoren.sfs.libapi.net.APIRequestHelper;
import com.brinoren.sfs.libapi.task.listener.renewal.GetPresentListTaskListener;

/**
 * GetPresentList 通信時タスク
 */
public class GetPresentListTask extends AsyncTask<GetPresentListRequestBean, Void, GetPresentListResponseBean>
{
	/** 呼び出し元 */
	private GetPresentListTaskListener _listener = null;

	public void set_listener(GetPresentListTaskListener _listener) {
		this._listener = _listener;
	}

	/** 発生例外 */
	private Exception _exception;

	@Override
	protected GetPresentListResponseBean doInBackground(GetPresentListRequestBean... paramsBeans)
	{
		try
		{
			GetPresentListResponseBean ret = APIRequestHelper.fetchGetPresentList(paramsBeans[0]);
			return ret;
		}
		catch (Exception e)
		{
			_exception = e;
		}

		// This line is reached only through the catch. The listener then sees
		// GetPresentListException and never this null.
		return null;
	}

	@Override
	protected void onPostExecute(GetPresentListResponseBean getPresentListResponseBean) {
		// With no listener, the run is a fetch whose result is discarded.
		if(_listener == null) { return; }

		/** 例外未発生時はレスポンスを通知、発生時は例外を通知 */
		if(_exception == null) {
			if(getPresentListResponseBean.isMemtenance()) {
				_listener.GetPresentListMaintenance(getPresentListResponseBean);
			} else {
				_listener.GetPresentListResponse(getPresentListResponseBean);
			}
		} else {
			_listener.GetPresentListException(_exception);
		}
	}
}
