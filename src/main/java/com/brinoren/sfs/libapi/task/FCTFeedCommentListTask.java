/*
 * Loads the FCTFeedCommentList via APIRequestHelper on a worker thread and reports it to an
 * FCTFeedCommentListTaskListener on the UI thread. A caught exception is saved and the result is
 * set to null. onPostExecute tests the saved exception first, so the response callbacks only ever
 * see a bean returned by the helper.
 */
package com.brinoren.sfs.libapi.task;

import android.os.AsyncTask;

import com.brinoren.sfs.libapi.bean.request.FCTFeedCommentListRequestBean;
import com.brinoren.sfs.libapi.bean.response.FCTFeedCommentListResponseBean;
import com.brinoren.sfs.libapi.net.APIRequestHelper;
import com.brinoren.sfs.libapi.task.listener.FCTFeedCommentListTaskListener;

/**
 * FCTFeedCommentList 取得通信時タスク
 *
 */

public class FCTFeedCommentListTask extends AsyncTask<FCTFeedCommentListRequestBean, Void, FCTFeedCommentListResponseBean>
{
	/** 呼び出し元 */
	private FCTFeedCommentListTaskListener _listener = null;

	public void setListener(FCTFeedCommentListTaskListener _listener) {
		this._listener = _listener;
	}

	/** 発生例外 */
	private Exception _exception;

	@Override
	protected FCTFeedCommentListResponseBean doInBackground(FCTFeedCommentListRequestBean... paramsBeans)
	{
		try
		{
			FCTFeedCommentListResponseBean ret = APIRequestHelper.fetchFCTFeedCommentList(paramsBeans[0]);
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
			FCTFeedCommentListResponseBean fCTFeedCommentListResponseBean) {
		if(_listener == null) { return; }

		/** 例外未発生時はレスポンスを通知、発生時は例外を通知 */
		if(_exception == null) {
			// A bean whose isMemtenance() is true goes to the maintenance callback rather than the
			// normal one.
			if(fCTFeedCommentListResponseBean.isMemtenance()) {
				_listener.FCTFeedCommentListOnMentenance(fCTFeedCommentListResponseBean);
			} else {
				_listener.FCTFeedCommentListOnResponse(fCTFeedCommentListResponseBean);
			}
		} else {
			_listener.FCTFeedCommentListOnException(_exception);
		}
	}
}
