/*
 * Runs fetchRegistMovieHistory on a worker thread and delivers its outcome to the listener on the
 * UI thread through one of three callbacks.
 */
package com.brinoren.sfs.libapi.task;

import android.os.AsyncTask;

import com.brinoren.sfs.libapi.bean.request.RegistMovieHistoryRequestBean;
import com.brinoren.sfs.libapi.bean.response.RegistMovieHistoryResponseBean;
import com.brinoren.sfs.libapi.net.APIRequestHelper;
import com.brinoren.sfs.libapi.task.listener.RegistMovieHistoryTaskListener;

/**
 * 動画視聴履歴登録 通信時タスク
 */
public class RegistMovieHistoryTask extends AsyncTask<RegistMovieHistoryRequestBean, Void, RegistMovieHistoryResponseBean>
{
	/** 呼び出し元 */
	private RegistMovieHistoryTaskListener _listener = null;

	public void setListener(RegistMovieHistoryTaskListener _listener) {
		this._listener = _listener;
	}

	/** 発生例外 */
	private Exception _exception;

	@Override
	protected RegistMovieHistoryResponseBean doInBackground(RegistMovieHistoryRequestBean... paramsBeans)
	{
		try
		{
			// The helper's bean for the first request bean is returned unchanged.
			return APIRequestHelper.fetchRegistMovieHistory(paramsBeans[0]);
		}
		catch (Exception e)
		{
			// Stored so onPostExecute can report the failure; the method then returns null.
			_exception = e;
		}

		return null;
	}

	@Override
	protected void onPostExecute(RegistMovieHistoryResponseBean responseBean) {
		// The background call has already run, so skipping here drops only the notification.
		if(_listener == null) { return; }

		/** 例外未発生時はレスポンスを通知、発生時は例外を通知 */
		if(_exception == null) {
			// The maintenance flag chooses registMovieHistoryOnMentenance over the normal response
			// callback.
			if(responseBean.isMemtenance()) {
				_listener.registMovieHistoryOnMentenance(responseBean);
			} else {
				_listener.registMovieHistoryOnResponse(responseBean);
			}
		} else {
			_listener.registMovieHistoryOnException(_exception);
		}
	}
}
