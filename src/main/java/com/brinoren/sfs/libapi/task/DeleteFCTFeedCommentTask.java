/*
 * Issues the DeleteFCTFeedComment update via APIRequestHelper on a background thread and passes
 * the outcome to a DeleteFCTFeedCommentTaskListener. The _exception field links the two phases:
 * doInBackground sets it instead of throwing. onPostExecute, on the UI thread, uses it to pick the
 * exception callback, and otherwise chooses the maintenance or response callback by the bean's
 * isMemtenance flag.
 */
package com.brinoren.sfs.libapi.task;

import android.os.AsyncTask;

import com.brinoren.sfs.libapi.bean.request.DeleteFCTFeedCommentRequestBean;
import com.brinoren.sfs.libapi.bean.response.DeleteFCTFeedCommentResponseBean;
import com.brinoren.sfs.libapi.net.APIRequestHelper;
import com.brinoren.sfs.libapi.task.listener.DeleteFCTFeedCommentTaskListener;

/**
 * DeleteFCTFeedComment 更新通信時タスク
 *
 */

public class DeleteFCTFeedCommentTask extends AsyncTask<DeleteFCTFeedCommentRequestBean, Void, DeleteFCTFeedCommentResponseBean>
{
	/** 呼び出し元 */
	private DeleteFCTFeedCommentTaskListener _listener = null;

	public void setListener(DeleteFCTFeedCommentTaskListener _listener) {
		this._listener = _listener;
	}

	/** 発生例外 */
	private Exception _exception;

	@Override
	protected DeleteFCTFeedCommentResponseBean doInBackground(DeleteFCTFeedCommentRequestBean... paramsBeans)
	{
		try
		{
			DeleteFCTFeedCommentResponseBean ret = APIRequestHelper.fetchDeleteFCTFeedComment(paramsBeans[0]);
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
			DeleteFCTFeedCommentResponseBean deleteFCTFeedCommentResponseBean) {
		// With no listener, nothing is reported at all, not even an exception.
		if(_listener == null) { return; }

		/** 例外未発生時はレスポンスを通知、発生時は例外を通知 */
		if(_exception == null) {
			if(deleteFCTFeedCommentResponseBean.isMemtenance()) {
				_listener.deleteFCTFeedCommentOnMentenance(deleteFCTFeedCommentResponseBean);
			} else {
				_listener.deleteFCTFeedCommentOnResponse(deleteFCTFeedCommentResponseBean);
			}
		} else {
			_listener.deleteFCTFeedCommentOnException(_exception);
		}
	}
}
