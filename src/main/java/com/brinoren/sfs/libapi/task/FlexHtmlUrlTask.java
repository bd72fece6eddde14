/*
 * Fetches the Flex HTML URL data on a background thread and notifies a listener with the result.
 * doInBackground records any exception in _exception. onPostExecute checks that field first, then
 * the response's maintenance flag, to pick one of three listener methods.
 */
package com.brinoren.sfs.libapi.task;

import android.os.AsyncTask;

import com.brinoren.sfs.libapi.bean.request.FlexHtmlUrlRequestBean;
import com.brinoren.sfs.libapi.bean.response.FlexHtmlUrlResponseBean;
import com.brinoren.sfs.libapi.net.APIRequestHelper;
import com.brinoren.sfs.libapi.task.listener.FlexHtmlUrlTaskListener;

/**
 * FlexHtmlUrl 取得通信時タスク
 *
 */

public class FlexHtmlUrlTask extends AsyncTask<FlexHtmlUrlRequestBean, Void, FlexHtmlUrlResponseBean>
{
	/** 呼び出し元 */
	private FlexHtmlUrlTaskListener _listener = null;

	public void setListener(FlexHtmlUrlTaskListener _listener) {
		this._listener = _listener;
	}

	/** 発生例外 */
	private Exception _exception;

	@Override
	protected FlexHtmlUrlResponseBean doInBackground(FlexHtmlUrlRequestBean... paramsBeans)
	{
		try
		{
			FlexHtmlUrlResponseBean ret = APIRequestHelper.fetchFlexHtmlUrl(paramsBeans[0]);
			return ret;
		}
		catch (Exception e)
		{
			// Stored rather than rethrown so the failure can be reported on the UI thread in
			// onPostExecute.
			_exception = e;
		}

		return null;
	}

	@Override
	protected void onPostExecute(
			FlexHtmlUrlResponseBean flexHtmlUrlResponseBean) {
		// No listener means the outcome is discarded.
		if(_listener == null) { return; }

		/** 例外未発生時はレスポンスを通知、発生時は例外を通知 */
		if(_exception == null) {
			if(flexHtmlUrlResponseBean.isMemtenance()) {
				_listener.flexHtmlUrlOnMantenance(flexHtmlUrlResponseBean);
			} else {
				_listener.flexHtmlUrlOnResponse(flexHtmlUrlResponseBean);
			}
		} else {
			_listener.flexHtmlUrlOnException(_exception);
		}
	}
}
