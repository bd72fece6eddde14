/*
 * Posts one request through APIRequestHelper.fetchPostFCTFeedCommentV2 off the UI thread, then
 * reports to a listener in onPostExecute. Failures are stored in _exception. Successes are split
 * by the response's maintenance flag, so each run ends in exactly one of three callbacks.
 */
package com.brinoren.sfs.libapi.task.renewal;

import android.os.AsyncTask;

import com.brinoren.sfs.libapi.bean.request.renewal.PostFCTFeedCommentV2RequestBean;
import com.brinoren.sfs.libapi.bean.response.renewal.PostFCTFeedCommentV2ResponseBean;
import com.brinoren.sfs.libapi.net.APIRequestHelper;
import com.brinoren.sfs.libapi.task.listener.renewal.PostFCTFeedCommentV2TaskListener;

/**
 * フィードへのコメント投稿(v2) 通信時タスク
 */
public class PostFCTFeedCommentV2Task extends AsyncTask<PostFCTFeedCommentV2RequestBean, Void, PostFCTFeedCommentV2ResponseBean>
{
	/** 呼び出し元 */
	private PostFCTFeedCommentV2TaskListener _listener = null;

	public void set_listener(PostFCTFeedCommentV2TaskListener _listener) {
		this._listener = _listener;
	}

	/** 発生例外 */
	private Exception _exception;

	@Override
	protected PostFCTFeedCommentV2ResponseBean doInBackground(PostFCTFeedCommentV2RequestBean... paramsBeans)
	{
		try
		{
			// Only paramsBeans[0] is sent, and any further beans are ignored. With no beans at
			// all, the index error is caught and reported as an exception.
			return APIRequestHelper.fetchPostFCTFeedCommentV2(paramsBeans[0]);
		}
		catch (Exception e)
		{
			_exception = e;
		}

		return null;
	}

	@Override
	protected void onPostExecute(PostFCTFeedCommentV2ResponseBean responseBean) {
		// With no listener set by the time the task ends, the result is discarded without any
		// callback.
		if(_listener == null) { return; }

		/** 例外未発生時はレスポンスを通知、発生時は例外を通知 */
		if(_exception == null) {
			if(responseBean.isMemtenance()) {
				_listener.PostFCTFeedCommentV2OnMaintenance(responseBean);
			} else {
				_listener.PostFCTFeedCommentV2OnResponse(responseBean);
			}
		} else {
			_listener.PostFCTFeedCommentV2OnException(_exception);
		}
	}
}
