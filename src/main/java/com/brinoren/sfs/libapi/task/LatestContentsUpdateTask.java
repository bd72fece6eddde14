/*
 * Requests the latest contents-update data in the background and passes the outcome to a listener.
 * doInBackground returns the fetched bean directly or keeps the caught exception. onPostExecute
 * reports either the exception or the bean, split by its maintenance flag.
 */
package com.brinoren.sfs.libapi.task;

import android.os.AsyncTask;

import com.brinoren.sfs.libapi.bean.request.LatestContentsUpdateRequestBean;
import com.brinoren.sfs.libapi.bean.response.LatestContentsUpdateResponseBean;
import com.brinoren.sfs.libapi.net.APIRequestHelper;
import com.brinoren.sfs.libapi.task.listener.LatestContentsUpdateTaskListener;

/**
 * コンテンツ最終更新日時取得 通信時タスク
 */
public class LatestContentsUpdateTask extends AsyncTask<LatestContentsUpdateRequestBean, Void, LatestContentsUpdateResponseBean>
{
	/** 呼び出し元 */
	private LatestContentsUpdateTaskListener _listener = null;

	/**
	 * The listener is looked up only when the result arrives; if it is still null then, nothing is
	 * reported.
	 */
	public void setListener(LatestContentsUpdateTaskListener _listener) {
		this._listener = _listener;
	}

	/** 発生例外 */
	private Exception _exception;

	@Override
	protected LatestContentsUpdateResponseBean doInBackground(LatestContentsUpdateRequestBean... paramsBeans)
	{
		try
		{
			return APIRequestHelper.fetchLatestContentsUpdate(paramsBeans[0]);
		}
		catch (Exception e)
		{
			_exception = e;
		}

		// Only reached on failure, after _exception has been set.
		return null;
	}

	@Override
	protected void onPostExecute(LatestContentsUpdateResponseBean responseBean) {
		if(_listener == null) { return; }

		/** 例外未発生時はレスポンスを通知、発生時は例外を通知 */
		if(_exception == null) {
			if(responseBean.isMemtenance()) {
				_listener.latestContentsUpdateOnMentenance(responseBean);
			} else {
				_listener.latestContentsUpdateOnResponse(responseBean);
			}
		} else {
			_listener.latestContentsUpdateOnException(_exception);
		}
	}
}
