/*
 * Sends one request through APIRequestHelper.fetchPostGoodsApplicant on a worker thread and
 * reports the outcome to a listener on the UI thread. An exception from the call is stored and
 * wins over any response. Otherwise the maintenance flag selects the maintenance or response
 * callback.
 */
package com.brinoren.sfs.libapi.task.renewal;

import android.os.AsyncTask;

import com.brinoren.sfs.libapi.bean.request.renewal.PostGoodsApplicantRequestBean;
import com.brinoren.sfs.libapi.bean.response.renewal.PostGoodsApplicantResponseBean;
import com.brinoren.sfs.libapi.net.APIRequestHelper;
import com.brinoren.sfs.libapi.task.listener.renewal.PostGoodsApplicantTaskListener;

/**
 * PostGoodsApplicant 通信時タスク
 */
public class PostGoodsApplicantTask extends AsyncTask<PostGoodsApplicantRequestBean, Void, PostGoodsApplicantResponseBean>
{
	/** 呼び出し元 */
	private PostGoodsApplicantTaskListener _listener = null;

	public void set_listener(PostGoodsApplicantTaskListener _listener) {
		this._listener = _listener;
	}

	/** 発生例外 */
	private Exception _exception;

	@Override
	protected PostGoodsApplicantResponseBean doInBackground(PostGoodsApplicantRequestBean... paramsBeans)
	{
		try
		{
			// Only the first request bean is sent. Calling execute with none raises an index error
			// here, which the catch turns into an exception callback.
			PostGoodsApplicantResponseBean ret = APIRequestHelper.fetchPostGoodsApplicant(paramsBeans[0]);
			return ret;
		}
		catch (Exception e)
		{
			_exception = e;
		}

		return null;
	}

	@Override
	protected void onPostExecute(PostGoodsApplicantResponseBean postGoodsApplicantResponseBean) {
		// The listener is read when the task completes, not when it starts, so setting it before
		// execute is enough, and a null listener silences all three outcomes.
		if(_listener == null) { return; }

		/** 例外未発生時はレスポンスを通知、発生時は例外を通知 */
		if(_exception == null) {
			if(postGoodsApplicantResponseBean.isMemtenance()) {
				_listener.PostGoodsApplicantMaintenance(postGoodsApplicantResponseBean);
			} else {
				_listener.PostGoodsApplicantResponse(postGoodsApplicantResponseBean);
			}
		} else {
			_listener.PostGoodsApplicantException(_exception);
		}
	}
}
