/*
 * Runs the my-page activity request off the UI thread and notifies a listener when it finishes. A
 * thrown exception is captured in _exception. On completion that field decides between the
 * exception callback and the two response callbacks.
 */
package com.brinoren.sfs.libapi.task;

import android.os.AsyncTask;

import com.brinoren.sfs.libapi.bean.request.GetMypageActivityRequestBean;
import com.brinoren.sfs.libapi.bean.response.GetMypageActivityResponseBean;
import com.brinoren.sfs.libapi.net.APIRequestHelper;
import com.brinoren.sfs.libapi.task.listener.GetMypageActivityTaskListener;

/**
 * GetMypageActivity 通信時タスク
 */
public class GetMypageActivityTask extends AsyncTask<GetMypageActivityRequestBean, Void, GetMypageActivityResponseBean>
{
	/** 呼び出し元 */
	private GetMypageActivityTaskListener _listener = null;

	public void set_listener(GetMypageActivityTaskListener _listener) {
		this._listener = _listener;
	}

	/** 発生例外 */
	private Exception _exception;

	@Override
	protected GetMypageActivityResponseBean doInBackground(GetMypageActivityRequestBean... paramsBeans)
	{
		try
		{
			// Only the first request bean is used; further beans are ignored.
			GetMypageActivityResponseBean ret = APIRequestHelper.fetchGetMypageActivity(paramsBeans[0]);
			return ret;
		}
		catch (Exception e)
		{
			_exception = e;
		}

		return null;
	}

	@Override
	protected void onPostExecute(GetMypageActivityResponseBean getMypageActivityResponseBean) {
		if(_listener == null) { return; }

		/** 例外未発生時はレスポンスを通知、発生時は例外を通知 */
		if(_exception == null) {
			// The response is read here only when no exception was stored, so it is the bean
			// doInBackground returned.
			if(getMypageActivityResponseBean.isMemtenance()) {
				_listener.GetMypageActivityOnMaintenance(getMypageActivityResponseBean);
			} else {
				_listener.GetMypageActivityOnResponse(getMypageActivityResponseBean);
			}
		} else {
			_listener.GetMypageActivityOnException(_exception);
		}
	}
}
