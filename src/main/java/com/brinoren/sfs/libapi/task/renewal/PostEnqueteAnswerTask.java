/*
 * Sends one request through APIRequestHelper.fetchPostEnqueteAnswer on a background thread and
 * hands the result to a listener on the UI thread. A caught exception is stored and takes
 * precedence over the response. Otherwise the response's isMemtenance flag chooses between the
 * maintenance callback and the normal response callback.
 */
package com.brinoren.sfs.libapi.task.renewal;

import android.os.AsyncTask;

import com.brinoren.sfs.libapi.bean.request.renewal.PostEnqueteAnswerRequestBean;
import com.brinoren.sfs.libapi.bean.response.renewal.PostEnqueteAnswerResponseBean;
import com.brinoren.sfs.libapi.net.APIRequestHelper;
import com.brinoren.sfs.libapi.task.listener.renewal.PostEnqueteAnswerTaskListener;

/**
 * アンケート回答 送信通信時タスク
 *
 */

public class PostEnqueteAnswerTask extends AsyncTask<PostEnqueteAnswerRequestBean, Void, PostEnqueteAnswerResponseBean>
{
	/** 呼び出し元 */
	private PostEnqueteAnswerTaskListener _listener = null;

	public void set_listener(PostEnqueteAnswerTaskListener _listener) {
		this._listener = _listener;
	}

	/** 発生例外 */
	private Exception _exception;

	@Override
	protected PostEnqueteAnswerResponseBean doInBackground(PostEnqueteAnswerRequestBean... paramsBeans)
	{
		try
		{
			PostEnqueteAnswerResponseBean ret = APIRequestHelper.fetchPostEnqueteAnswer(paramsBeans[0]);
			return ret;
		}
		catch (Exception e)
		{
			// The stored exception marks the failure, and null is returned. onPostExecute tests
			// _exception before the bean, so the null bean is passed only to the exception path.
			_exception = e;
		}

		return null;
	}

	@Override
	protected void onPostExecute(
			PostEnqueteAnswerResponseBean postEnqueteAnswerResponseBean) {
		if(_listener == null) { return; }

		/** 例外未発生時はレスポンスを通知、発生時は例外を通知 */
		if(_exception == null) {
			// The server's maintenance flag picks the callback, so a maintenance reply is never
			// delivered as an ordinary response.
			if(postEnqueteAnswerResponseBean.isMemtenance()) {
				_listener.PostEnqueteAnswerOnMaintenance(postEnqueteAnswerResponseBean);
			} else {
				_listener.PostEnqueteAnswerOnResponse(postEnqueteAnswerResponseBean);
			}
		} else {
			_listener.PostEnqueteAnswerOnException(_exception);
		}
	}
}
