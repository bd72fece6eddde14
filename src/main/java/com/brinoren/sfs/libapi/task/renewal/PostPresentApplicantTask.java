/*
 * Runs one API call through APIRequestHelper.fetchPostPresentApplicant in doInBackground and
 * delivers the result to a listener in onPostExecute. Exceptions are kept in _exception and
 * reported in place of a response. A response with the maintenance flag goes to the maintenance
 * callback, and any other response goes to the response callback.
 */
package com.brinoren.sfs.libapi.task.renewal;

import android.os.AsyncTask;

import com.brinoren.sfs.libapi.bean.request.renewal.PostPresentApplicantRequestBean;
import com.brinoren.sfs.libapi.bean.response.renewal.PostPresentApplicantResponseBean;
import com.brinoren.sfs.libapi.net.APIRequestHelper;
import com.brinoren.sfs.libapi.task.listener.renewal.PostPresentApplicantTaskListener;

/**
 * PostPresentApplicant 通信時タスク
 */
public class PostPresentApplicantTask extends AsyncTask<PostPresentApplicantRequestBean, Void, PostPresentApplicantResponseBean>
{
	/** 呼び出し元 */
	private PostPresentApplicantTaskListener _listener = null;

	public void set_listener(PostPresentApplicantTaskListener _listener) {
		this._listener = _listener;
	}

	/** 発生例外 */
	private Exception _exception;

	@Override
	protected PostPresentApplicantResponseBean doInBackground(PostPresentApplicantRequestBean... paramsBeans)
	{
		try
		{
			PostPresentApplicantResponseBean ret = APIRequestHelper.fetchPostPresentApplicant(paramsBeans[0]);
			return ret;
		}
		catch (Exception e)
		{
			// An AsyncTask runs once, so _exception is never reset; a stored exception always
			// means this run failed.
			_exception = e;
		}

		return null;
	}

	@Override
	protected void onPostExecute(PostPresentApplicantResponseBean postPresentApplicantResponseBean) {
		if(_listener == null) { return; }

		/** 例外未発生時はレスポンスを通知、発生時は例外を通知 */
		if(_exception == null) {
			// The maintenance callback receives the whole bean, so the caller can read the
			// maintenance details from it.
			if(postPresentApplicantResponseBean.isMemtenance()) {
				_listener.PostPresentApplicantMaintenance(postPresentApplicantResponseBean);
			} else {
				_listener.PostPresentApplicantResponse(postPresentApplicantResponseBean);
			}
		} else {
			_listener.PostPresentApplicantException(_exception);
		}
	}
}
