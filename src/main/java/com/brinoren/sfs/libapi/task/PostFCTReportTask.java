/*
 * Runs fetchPostFCTReport on a worker thread. On the UI thread it calls one listener callback, for
 * an exception, a maintenance response or a normal response.
 */
package com.brinoren.sfs.libapi.task;

import android.os.AsyncTask;

import com.brinoren.sfs.libapi.bean.request.PostFCTReportRequestBean;
import com.brinoren.sfs.libapi.bean.response.PostFCTReportResponseBean;
import com.brinoren.sfs.libapi.net.APIRequestHelper;
import com.brinoren.sfs.libapi.task.listener.PostFCTReportTaskListener;

/**
 * PostFCTReport 更新通信時タスク
 *
 */

public class PostFCTReportTask extends AsyncTask<PostFCTReportRequestBean, Void, PostFCTReportResponseBean>
{
	/** 呼び出し元 */
	private PostFCTReportTaskListener _listener = null;

	public void setListener(PostFCTReportTaskListener _listener) {
		this._listener = _listener;
	}

	/** 発生例外 */
	private Exception _exception;

	@Override
	protected PostFCTReportResponseBean doInBackground(PostFCTReportRequestBean... paramsBeans)
	{
		try
		{
			// Only the first request bean is used.
			PostFCTReportResponseBean ret = APIRequestHelper.fetchPostFCTReport(paramsBeans[0]);
			return ret;
		}
		catch (Exception e)
		{
			// Set only on this path, so a non-null value in onPostExecute means the request
			// failed.
			_exception = e;
		}

		return null;
	}

	@Override
	protected void onPostExecute(
			PostFCTReportResponseBean postFCTReportResponseBean) {
		if(_listener == null) { return; }

		/** 例外未発生時はレスポンスを通知、発生時は例外を通知 */
		if(_exception == null) {
			// With no exception, the flag on the bean picks postFCTReportOnMaintenance or
			// postFCTReportOnResponse.
			if(postFCTReportResponseBean.isMemtenance()) {
				_listener.postFCTReportOnMaintenance(postFCTReportResponseBean);
			} else {
				_listener.postFCTReportOnResponse(postFCTReportResponseBean);
			}
		} else {
			_listener.postFCTReportOnException(_exception);
		}
	}
}
