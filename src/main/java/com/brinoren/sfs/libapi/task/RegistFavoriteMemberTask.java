/*
 * Runs fetchRegistFavoriteMember on a worker thread and reports the bean or the exception to the
 * listener on the UI thread.
 */
package com.brinoren.sfs.libapi.task;

import android.os.AsyncTask;

import com.brinoren.sfs.libapi.bean.request.RegistFavoriteMemberRequestBean;
import com.brinoren.sfs.libapi.bean.response.RegistFavoriteMemberResponseBean;
import com.brinoren.sfs.libapi.net.APIRequestHelper;
import com.brinoren.sfs.libapi.task.listener.RegistFavoriteMemberTaskListener;

/**
 * ユーザーのフォロー登録・解除 通信時タスク
 */
public class RegistFavoriteMemberTask extends AsyncTask<RegistFavoriteMemberRequestBean, Void, RegistFavoriteMemberResponseBean>
{
	/** 呼び出し元 */
	private RegistFavoriteMemberTaskListener _listener = null;

	/**
	 * Replaces any earlier listener; the one set when the task finishes receives the callback.
	 */
	public void setListener(RegistFavoriteMemberTaskListener _listener) {
		this._listener = _listener;
	}

	/** 発生例外 */
	private Exception _exception;

	@Override
	protected RegistFavoriteMemberResponseBean doInBackground(RegistFavoriteMemberRequestBean... paramsBeans)
	{
		try
		{
			// Only the first bean is sent; an empty call is caught below and reported as an
			// exception.
			return APIRequestHelper.fetchRegistFavoriteMember(paramsBeans[0]);
		}
		catch (Exception e)
		{
			_exception = e;
		}

		return null;
	}

	@Override
	protected void onPostExecute(RegistFavoriteMemberResponseBean responseBean) {
		if(_listener == null) { return; }

		/** 例外未発生時はレスポンスを通知、発生時は例外を通知 */
		if(_exception == null) {
			// Reached only without an exception; the maintenance flag chooses between the two bean
			// callbacks.
			if(responseBean.isMemtenance()) {
				_listener.registFavoriteMemberOnMentenance(responseBean);
			} else {
				_listener.registFavoriteMemberOnResponse(responseBean);
			}
		} else {
			_listener.registFavoriteMemberOnException(_exception);
		}
	}
}
