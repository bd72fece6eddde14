/*
 * Fetches a DownloadURL response through APIRequestHelper in the background and hands it to a
 * DownloadURLTaskListener once the task completes. Failure is signalled by the _exception field,
 * not by the null result. onPostExecute tests that field before it touches the response.
 */
package com.brinoren.sfs.libapi.task;

import android.os.AsyncTask;

import com.brinoren.sfs.libapi.bean.request.DownloadURLRequestBean;
import com.brinoren.sfs.libapi.bean.response.DownloadURLResponseBean;
import com.brinoren.sfs.libapi.net.APIRequestHelper;
import com.brinoren.sfs.libapi.task.listener.DownloadURLTaskListener;

/**
 * DownloadURL 取得通信時タスク
 *
 */

public class DownloadURLTask extends AsyncTask<DownloadURLRequestBean, Void, DownloadURLResponseBean>
{
	/** 呼び出し元 */
	private DownloadURLTaskListener _listener = null;

	public void setListener(DownloadURLTaskListener _listener) {
		this._listener = _listener;
	}

	/** 発生例外 */
	private Exception _exception;

	@Override
	protected DownloadURLResponseBean doInBackground(DownloadURLRequestBean... paramsBeans)
	{
		try
		{
			DownloadURLResponseBean ret = APIRequestHelper.fetchDownloadURL(paramsBeans[0]);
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
			DownloadURLResponseBean downloadURLResponseBean) {
		if(_listener == null) { return; }

		/** 例外未発生時はレスポンスを通知、発生時は例外を通知 */
		if(_exception == null) {
			// A response flagged by isMemtenance goes to the maintenance callback; any other
			// successful response goes to the normal one.
			if(downloadURLResponseBean.isMemtenance()) {
				_listener.downloadURLOnMentenance(downloadURLResponseBean);
			} else {
				_listener.downloadURLOnResponse(downloadURLResponseBean);
			}
		} else {
			_listener.downloadURLOnException(_exception);
		}
	}
}
