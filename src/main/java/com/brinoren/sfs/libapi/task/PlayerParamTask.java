/*
 * Runs fetchPlayerParam on a worker thread and delivers its result or failure to the listener on
 * the UI thread.
 */
package com.brinoren.sfs.libapi.task;

import android.os.AsyncTask;

import com.brinoren.sfs.libapi.bean.request.PlayerParamRequestBean;
import com.brinoren.sfs.libapi.bean.response.PlayerParamResponseBean;
import com.brinoren.sfs.libapi.net.APIRequestHelper;
import com.brinoren.sfs.libapi.task.listener.PlayerParamTaskListener;

/**
 * 動画再生パラメータ取得 通信時タスク
 */
public class PlayerParamTask extends AsyncTask<PlayerParamRequestBean, Void, PlayerParamResponseBean>
{
	/** 呼び出し元 */
	private PlayerParamTaskListener _listener = null;

	public void setListener(PlayerParamTaskListener _listener) {
		this._listener = _listener;
	}

	/** 発生例外 */
	private Exception _exception;

	@Override
	protected PlayerParamResponseBean doInBackground(PlayerParamRequestBean... paramsBeans)
	{
		try
		{
			// The helper's result is returned directly; only the first bean is sent.
			return APIRequestHelper.fetchPlayerParam(paramsBeans[0]);
		}
		catch (Exception e)
		{
			// Kept for onPostExecute, since doInBackground returns null on this path.
			_exception = e;
		}

		return null;
	}

	@Override
	protected void onPostExecute(PlayerParamResponseBean responseBean) {
		if(_listener == null) { return; }

		/** 例外未発生時はレスポンスを通知、発生時は例外を通知 */
		if(_exception == null) {
			// Reached only if nothing was thrown; the maintenance flag splits maintenance
			// responses from normal ones.
			if(responseBean.isMemtenance()) {
				_listener.playerParamOnMentenance(responseBean);
			} else {
				_listener.playerParamOnResponse(responseBean);
			}
		} else {
			_listener.playerParamOnException(_exception);
		}
	}
}
