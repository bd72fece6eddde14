/*
 * Wraps APIRequestHelper.fetchGetCollectionListV2 in an AsyncTask, so the call runs on a
 * background thread while the listener is notified on the main thread. The task keeps no state
 * beyond the listener and the caught exception. An AsyncTask instance can be executed only once,
 * so _exception is never reset.
 */
package com.brinoren.sfs.libapi.task.renewal;

import android.os.AsyncTask;

import com.brinoren.sfs.libapi.bean.request.renewal.GetCollectionListV2RequestBean;
import com.brinoren.sfs.libapi.bean.response.renewal.GetCollectionListV2ResponseBean;
import com.brinoren.sfs.libapi.net.APIRequestHelper;
import com.brinoren.sfs.libapi.task.listener.renewal.GetCollectionListV2TaskListener;

/**
 * GetCollectionListV2 通信時タスク
 */
public class GetCollectionListV2Task extends AsyncTask<GetCollectionListV2RequestBean, Void, GetCollectionListV2ResponseBean>
{
	/** 呼び出し元 */
	private GetCollectionListV2TaskListener _listener = null;

	public void set_listener(GetCollectionListV2TaskListener _listener) {
		this._listener = _listener;
	}

	/** 発生例外 */
	private Exception _exception;

	@Override
	protected GetCollectionListV2ResponseBean doInBackground(GetCollectionListV2RequestBean... paramsBeans)
	{
		try
		{
			GetCollectionListV2ResponseBean ret = APIRequestHelper.fetchGetCollectionListV2(paramsBeans[0]);
			return ret;
		}
		catch (Exception e)
		{
			// Catches any Exception, including one from indexing an empty paramsBeans, so that it
			// reaches GetCollectionListV2OnException instead of ending the worker. An Error is not
			// caught here.
			_exception = e;
		}

		return null;
	}

	@Override
	protected void onPostExecute(GetCollectionListV2ResponseBean getCollectionListV2ResponseBean) {
		if(_listener == null) { return; }

		/** 例外未発生時はレスポンスを通知、発生時は例外を通知 */
		if(_exception == null) {
			if(getCollectionListV2ResponseBean.isMemtenance()) {
				_listener.GetCollectionListV2OnMaintenance(getCollectionListV2ResponseBean);
			} else {
				_listener.GetCollectionListV2OnResponse(getCollectionListV2ResponseBean);
			}
		} else {
			_listener.GetCollectionListV2OnException(_exception);
		}
	}
}
