/*
 * Fetches LiveDetailV2 data in an AsyncTask and reports to a LiveDetailV2TaskListener. Its
 * callbacks start with a lower-case letter here: liveDetailV2OnException, liveDetailV2OnMentenance
 * and liveDetailV2OnResponse. The listener is registered with setListener and read only in
 * onPostExecute, after the worker has either returned the bean or recorded a failure.
 */
package com.brinoren.sfs.libapi.task.renewal;

import android.os.AsyncTask;

import com.brinoren.sfs.libapi.bean.request.renewal.LiveDetailV2RequestBean;
import com.brinoren.sfs.libapi.bean.response.renewal.LiveDetailV2ResponseBean;
import com.brinoren.sfs.libapi.net.APIRequestHelper;
import com.brinoren.sfs.libapi.task.listener.renewal.LiveDetailV2TaskListener;

/**
 * ライブ詳細取得(v2) 通信時タスク
 */
public class LiveDetailV2Task extends AsyncTask<LiveDetailV2RequestBean, Void, LiveDetailV2ResponseBean>
{
	/** 呼び出し元 */
	private LiveDetailV2TaskListener _listener = null;

	public void setListener(LiveDetailV2TaskListener _listener) {
		this._listener = _listener;
	}

	/** 発生例外 */
	private Exception _exception;

	@Override
	protected LiveDetailV2ResponseBean doInBackground(LiveDetailV2RequestBean... paramsBeans)
	{
		try
		{
			return APIRequestHelper.fetchLiveDetailV2(paramsBeans[0]);
		}
		catch (Exception e)
		{
			// The exception is stored instead of thrown. onPostExecute reports it through
			// liveDetailV2OnException and skips the null bean.
			_exception = e;
		}

		return null;
	}

	@Override
	protected void onPostExecute(LiveDetailV2ResponseBean responseBean) {
		if(_listener == null) { return; }

		/** 例外未発生時はレスポンスを通知、発生時は例外を通知 */
		if(_exception == null) {
			if(responseBean.isMemtenance()) {
				_listener.liveDetailV2OnMentenance(responseBean);
			} else {
				_listener.liveDetailV2OnResponse(responseBean);
			}
		} else {
			_listener.liveDetailV2OnException(_exception);
		}
	}
}
