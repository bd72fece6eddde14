/*
 * Issues the DeleteFCTFeed update through APIRequestHelper off the UI thread and reports the
 * result to a DeleteFCTFeedTaskListener when it finishes.
 */
package com.brinoren.sfs.libapi.task;

import android.os.AsyncTask;

import com.brinoren.sfs.libapi.bean.request.DeleteFCTFeedRequestBean;
import com.brinoren.sfs.libapi.bean.response.DeleteFCTFeedResponseBean;
import com.brinoren.sfs.libapi.net.APIRequestHelper;
import com.brinoren.sfs.libapi.task.listener.DeleteFCTFeedTaskListener;

/**
 * DeleteFCTFeed 更新通信時タスク
 *
 */

public class DeleteFCTFeedTask extends AsyncTask<DeleteFCTFeedRequestBean, Void, DeleteFCTFeedResponseBean>
{
	/** 呼び出し元 */
	private DeleteFCTFeedTaskListener _listener = null;

	public void setListener(DeleteFCTFeedTaskListener _listener) {
		this._listener = _listener;
	}

	/** 発生例外 */
	private Exception _exception;

	@Override
	protected DeleteFCTFeedResponseBean doInBackground(DeleteFCTFeedRequestBean... paramsBeans)
	{
		try
		{
			// Only paramsBeans[0] is sent, and any further beans passed to execute are ignored.
			// Calling execute with no beans makes this access throw, and the catch below records
			// that exception.
			DeleteFCTFeedResponseBean ret = APIRequestHelper.fetchDeleteFCTFeed(paramsBeans[0]);
			return ret;
		}
		catch (Exception e)
		{
			_exception = e;
		}

		return null;
	}

	@Override
	protected void onPostExecute(
			DeleteFCTFeedResponseBean deleteFCTFeedResponseBean) {
		// The listener is read only here, so setListener may be called at any time before the task
		// finishes.
		if(_listener == null) { return; }

		/** 例外未発生時はレスポンスを通知、発生時は例外を通知 */
		if(_exception == null) {
			if(deleteFCTFeedResponseBean.isMemtenance()) {
				_listener.deleteFCTFeedOnMentenance(deleteFCTFeedResponseBean);
			} else {
				_listener.deleteFCTFeedOnResponse(deleteFCTFeedResponseBean);
			}
		} else {
			_listener.deleteFCTFeedOnException(_exception);
		}
	}
}
