/*
 * Fetches data through APIRequestHelper.fetchSFSUserInfo on an AsyncTask worker thread and
 * delivers it to an SFSUserInfoTaskListener on the main thread. Exceptions are caught in
 * doInBackground and saved in _exception for onPostExecute. onPostExecute reports the exception,
 * or else a maintenance or normal response.
 */
package com.brinoren.sfs.libapi.task;

import android.os.AsyncTask;

import com.brinoren.sfs.libapi.bean.request.SFSUserInfoRequestBean;
import com.brinoren.sfs.libapi.bean.response.SFSUserInfoResponseBean;
import com.brinoren.sfs.libapi.net.APIRequestHelper;
import com.brinoren.sfs.libapi.task.listener.SFSUserInfoTaskListener;

/**
 * ユーザー情報取得 通信時タスク
 */
public class SFSUserInfoTask extends AsyncTask<SFSUserInfoRequestBean, Void, SFSUserInfoResponseBean>
{
	/** 呼び出し元 */
	private SFSUserInfoTaskListener _listener = null;

	public void setListener(SFSUserInfoTaskListener _listener) {
		this._listener = _listener;
	}

	/** 発生例外 */
	private Exception _exception;

	@Override
	protected SFSUserInfoResponseBean doInBackground(SFSUserInfoRequestBean... paramsBeans)
	{
		// Only the first request bean is used; an empty argument list fails inside this try and
		// reaches the exception callback.
		try
		{
			return APIRequestHelper.fetchSFSUserInfo(paramsBeans[0]);
		}
		catch (Exception e)
		{
			_exception = e;
		}

		return null;
	}

	@Override
	protected void onPostExecute(SFSUserInfoResponseBean responseBean) {
		if(_listener == null) { return; }

		/** 例外未発生時はレスポンスを通知、発生時は例外を通知 */
		if(_exception == null) {
			if(responseBean.isMemtenance()) {
				_listener.SFSUserInfoOnMentenance(responseBean);
			} else {
				_listener.SFSUserInfoOnResponse(responseBean);
			}
		} else {
			_listener.SFSUserInfoOnException(_exception);
		}
	}
}
