/*
 * Performs the GetAppstartImage request off the main thread and reports the result to a
 * GetAppstartImageTaskListener. Failures are kept in _exception instead of escaping
 * doInBackground. onPostExecute checks that field before it looks at the bean, so one of the three
 * listener methods runs when a listener is set.
 */
package com.brinoren.sfs.libapi.task.renewal;

import android.os.AsyncTask;

import com.brinoren.sfs.libapi.bean.request.renewal.GetAppstartImageRequestBean;
import com.brinoren.sfs.libapi.bean.response.renewal.GetAppstartImageResponseBean;
import com.brinoren.sfs.libapi.net.APIRequestHelper;
import com.brinoren.sfs.libapi.task.listener.renewal.GetAppstartImageTaskListener;

/**
 * 起動時画像取得 通信時タスク
 */
public class GetAppstartImageTask extends AsyncTask<GetAppstartImageRequestBean, Void, GetAppstartImageResponseBean>
{
	/** 呼び出し元 */
	private GetAppstartImageTaskListener _listener = null;

	public void set_listener(GetAppstartImageTaskListener _listener) {
		this._listener = _listener;
	}

	/** 発生例外 */
	private Exception _exception;

	@Override
	protected GetAppstartImageResponseBean doInBackground(GetAppstartImageRequestBean... paramsBeans)
	{
		try
		{
			return APIRequestHelper.fetchGetAppstartImage(paramsBeans[0]);
		}
		catch (Exception e)
		{
			_exception = e;
		}

		// This line is reached only through the catch, so a null result from here always comes
		// with a non-null _exception.
		return null;
	}

	@Override
	protected void onPostExecute(GetAppstartImageResponseBean responseBean) {
		if(_listener == null) { return; }

		/** 例外未発生時はレスポンスを通知、発生時は例外を通知 */
		if(_exception == null) {
			if(responseBean.isMemtenance()) {
				_listener.GetAppstartImageMaintenance(responseBean);
			} else {
				_listener.GetAppstartImageResponse(responseBean);
			}
		} else {
			_listener.GetAppstartImageException(_exception);
		}
	}
}
