/*
 * Fetches the collection user list in the background and reports the outcome to a listener set
 * through set_listener. The fetch either returns the response directly or leaves a caught
 * exception in _exception for onPostExecute to report.
 */
package com.brinoren.sfs.libapi.task;

import android.os.AsyncTask;

import com.brinoren.sfs.libapi.bean.request.GetCollectionUserListRequestBean;
import com.brinoren.sfs.libapi.bean.response.GetCollectionUserListResponseBean;
import com.brinoren.sfs.libapi.net.APIRequestHelper;
import com.brinoren.sfs.libapi.task.listener.GetCollectionUserListTaskListener;

/**
 * コレクションしたユーザー一覧取得 通信時タスク
 */
public class GetCollectionUserListTask extends AsyncTask<GetCollectionUserListRequestBean, Void, GetCollectionUserListResponseBean>
{
	/** 呼び出し元 */
	private GetCollectionUserListTaskListener _listener = null;

	public void set_listener(GetCollectionUserListTaskListener _listener) {
		this._listener = _listener;
	}

	/** 発生例外 */
	private Exception _exception;

	@Override
	protected GetCollectionUserListResponseBean doInBackground(GetCollectionUserListRequestBean... paramsBeans)
	{
		try
		{
			return APIRequestHelper.fetchGetCollectionUserList(paramsBeans[0]);
		}
		catch (Exception e)
		{
			_exception = e;
		}

		return null;
	}

	@Override
	protected void onPostExecute(GetCollectionUserListResponseBean responseBean) {
		// Checked first, so a task without a listener still runs the request but delivers nothing.
		if(_listener == null) { return; }

		/** 例外未発生時はレスポンスを通知、発生時は例外を通知 */
		if(_exception == null) {
			// Maintenance responses go to their own callback rather than the normal response one.
			if(responseBean.isMemtenance()) {
				_listener.GetCollectionUserListOnMaintenance(responseBean);
			} else {
				_listener.GetCollectionUserListOnResponse(responseBean);
			}
		} else {
			_listener.GetCollectionUserListOnException(_exception);
		}
	}
}
