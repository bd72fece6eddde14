/*
 * Runs fetchPostFCTFeed on a worker thread, then reports to the listener from the UI thread.
 */
package com.brinoren.sfs.libapi.task;

import android.os.AsyncTask;

import com.brinoren.sfs.libapi.bean.request.PostFCTFeedRequestBean;
import com.brinoren.sfs.libapi.bean.response.PostFCTFeedResponseBean;
import com.brinoren.sfs.libapi.net.APIRequestHelper;
import com.brinoren.sfs.libapi.task.listener.PostFCTFeedTaskListener;

/**
 * PostFCTFeed 通信時タスク
 */
public class PostFCTFeedTask extends AsyncTask<PostFCTFeedRequestBean, Void, PostFCTFeedResponseBean>
{
	/** 呼び出し元 */
	private PostFCTFeedTaskListener _listener = null;

	public void setListener(PostFCTFeedTaskListener _listener) {
		this._listener = _listener;
	}

	/** 発生例外 */
	private Exception _exception;

	@Override
	protected PostFCTFeedResponseBean doInBackground(PostFCTFeedRequestBean... paramsBeans)
	{
		try
		{
			// Only paramsBeans[0] is posted; a throw here is stored in _exception instead of
			// ending the worker.
			PostFCTFeedResponseBean ret = APIRequestHelper.fetchPostFCTFeed(paramsBeans[0]);
			return ret;
		}
		catch (Exception e)
		{
			_exception = e;
		}

		// Null stands for failure; onPostExecute tells it apart by checking _exception, not the
		// bean.
		return null;
	}

	@Override
	protected void onPostExecute(PostFCTFeedResponseBean postFCTFeedResponseBean) {
		if(_listener == null) { return; }

		/** 例外未発生時はレスポンスを通知、発生時は例外を通知 */
		if(_exception == null) {
			// Maintenance responses get their own callback; all others reach
			// postFCTFeedOnResponse.
			if(postFCTFeedResponseBean.isMemtenance()) {
				_listener.postFCTFeedOnMentenance(postFCTFeedResponseBean);
			} else {
				_listener.postFCTFeedOnResponse(postFCTFeedResponseBean);
			}
		} else {
			_listener.postFCTFeedOnException(_exception);
		}
	}
}
