/*
 * Sends APIRequestHelper.fetchRegistSFSUserInfo once in the background and delivers its outcome to
 * a RegistSFSUserInfoTaskListener on the main thread, since AsyncTask hands doInBackground's
 * return value to onPostExecute. A caught exception is kept in _exception, which onPostExecute
 * checks before it touches the response.
 */
package com.brinoren.sfs.libapi.task;

import android.os.AsyncTask;

import com.brinoren.sfs.libapi.bean.request.RegistSFSUserInfoRequestBean;
import com.brinoren.sfs.libapi.bean.response.RegistSFSUserInfoResponseBean;
import com.brinoren.sfs.libapi.net.APIRequestHelper;
import com.brinoren.sfs.libapi.task.listener.RegistSFSUserInfoTaskListener;

/**
 * ユーザー情報登録 通信時タスク
 */
public class RegistSFSUserInfoTask extends AsyncTask<RegistSFSUserInfoRequestBean, Void, RegistSFSUserInfoResponseBean>
{
	/** 呼び出し元 */
	private RegistSFSUserInfoTaskListener _listener = null;

	public void setListener(RegistSFSUserInfoTaskListener _listener) {
		this._listener = _listener;
	}

	/** 発生例外 */
	private Exception _exception;

	@Override
	protected RegistSFSUserInfoResponseBean doInBackground(RegistSFSUserInfoRequestBean... paramsBeans)
	{
		// Only paramsBeans[0] is sent, so extra beans are ignored; calling execute with no beans
		// throws inside this try and is reported through the exception callback.
		try
		{
			return APIRequestHelper.fetchRegistSFSUserInfo(paramsBeans[0]);
		}
		catch (Exception e)
		{
			_exception = e;
		}

		return null;
	}

	@Override
	protected void onPostExecute(RegistSFSUserInfoResponseBean responseBean) {
		if(_listener == null) { return; }

		/** 例外未発生時はレスポンスを通知、発生時は例外を通知 */
		if(_exception == null) {
			if(responseBean.isMemtenance()) {
				_listener.registSFSUserInfoOnMentenance(responseBean);
			} else {
				_listener.registSFSUserInfoOnResponse(responseBean);
			}
		} else {
			_listener.registSFSUserInfoOnException(_exception);
		}
	}
}
