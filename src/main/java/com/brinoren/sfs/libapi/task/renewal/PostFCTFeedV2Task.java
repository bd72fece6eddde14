/*
 * Performs one API call through APIRequestHelper.fetchPostFCTFeedV2 on a background thread and
 * delivers the result to a listener. On failure the exception is kept for onPostExecute. On
 * success the response is routed to the maintenance or response callback according to its
 * maintenance flag.
 */
package com.brinoren.sfs.libapi.task.renewal;

import android.os.AsyncTask;

import com.brinoren.sfs.libapi.bean.request.renewal.PostFCTFeedV2RequestBean;
import com.brinoren.sfs.libapi.bean.response.renewal.PostFCTFeedV2ResponseBean;
import com.brinoren.sfs.libapi.net.APIRequestHelper;
import com.brinoren.sfs.libapi.task.listener.renewal.PostFCTFeedV2TaskListener;

/**
 * フィード投稿(v2) 通信時タスク
 */
public class PostFCTFeedV2Task extends AsyncTask<PostFCTFeedV2RequestBean, Void, PostFCTFeedV2ResponseBean>
{
	/** 呼び出し元 */
	private PostFCTFeedV2TaskListener _listener = null;

	public void set_listener(PostFCTFeedV2TaskListener _listener) {
		this._listener = _listener;
	}

	/** 発生例外 */
	private Exception _exception;

	@Override
	protected PostFCTFeedV2ResponseBean doInBackground(PostFCTFeedV2RequestBean... paramsBeans)
	{
		try
		{
			return APIRequestHelper.fetchPostFCTFeedV2(paramsBeans[0]);
		}
		catch (Exception e)
		{
			// The exception is kept rather than rethrown, so onPostExecute, which runs on the UI
			// thread after this method returns, can hand it to the listener.
			_exception = e;
		}

		return null;
	}

	@Override
	protected void onPostExecute(PostFCTFeedV2ResponseBean responseBean) {
		if(_listener == null) { return; }

		/** 例外未発生時はレスポンスを通知、発生時は例外を通知 */
		if(_exception == null) {
			// Checked only when no exception occurred, so the bean here is the one the helper
			// returned.
			if(responseBean.isMemtenance()) {
				_listener.PostFCTFeedV2OnMaintenance(responseBean);
			} else {
				_listener.PostFCTFeedV2OnResponse(responseBean);
			}
		} else {
			_listener.PostFCTFeedV2OnException(_exception);
		}
	}
}
