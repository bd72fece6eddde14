/*
 * Runs fetchPostFCTFeedComment on a worker thread and returns the helper's result or the caught
 * exception to the listener on the UI thread.
 */
package com.brinoren.sfs.libapi.task;

import android.os.AsyncTask;

import com.brinoren.sfs.libapi.bean.request.PostFCTFeedCommentRequestBean;
import com.brinoren.sfs.libapi.bean.response.PostFCTFeedCommentResponseBean;
import com.brinoren.sfs.libapi.net.APIRequestHelper;
import com.brinoren.sfs.libapi.task.listener.PostFCTFeedCommentTaskListener;

/**
 * PostFCTFeedComment 更新通信時タスク
 *
 */

public class PostFCTFeedCommentTask extends AsyncTask<PostFCTFeedCommentRequestBean, Void, PostFCTFeedCommentResponseBean>
{
	/** 呼び出し元 */
	private PostFCTFeedCommentTaskListener _listener = null;

	public void setListener(PostFCTFeedCommentTaskListener _listener) {
		this._listener = _listener;
	}

	/** 発生例外 */
	private Exception _exception;

	@Override
	protected PostFCTFeedCommentResponseBean doInBackground(PostFCTFeedCommentRequestBean... paramsBeans)
	{
		try
		{
			// An empty varargs call fails here and ends up in the exception callback rather than
			// as a crash.
			PostFCTFeedCommentResponseBean ret = APIRequestHelper.fetchPostFCTFeedComment(paramsBeans[0]);
			return ret;
		}
		catch (Exception e)
		{
			// Errors are not caught, only Exception and its subclasses.
			_exception = e;
		}

		return null;
	}

	@Override
	protected void onPostExecute(
			PostFCTFeedCommentResponseBean postFCTFeedCommentResponseBean) {
		// With a missing listener the call still runs, but no outcome is reported.
		if(_listener == null) { return; }

		/** 例外未発生時はレスポンスを通知、発生時は例外を通知 */
		if(_exception == null) {
			if(postFCTFeedCommentResponseBean.isMemtenance()) {
				_listener.postFCTFeedCommentOnMentenance(postFCTFeedCommentResponseBean);
			} else {
				_listener.postFCTFeedCommentOnResponse(postFCTFeedCommentResponseBean);
			}
		} else {
			_listener.postFCTFeedCommentOnException(_exception);
		}
	}
}
