/*
 * Runs the GetContentsRelatedFeedListV2 request in the background and passes its outcome to a
 * GetContentsRelatedFeedListV2TaskListener. Control goes from execute() to doInBackground, which
 * returns the bean or records an exception, and then to onPostExecute, which dispatches on that
 * record. The listener is read only at completion, so it can be set after execute() as long as
 * that happens before the task finishes.
 */
package com.brinoren.sfs.libapi.task.renewal;

import android.os.AsyncTask;

import com.brinoren.sfs.libapi.bean.request.renewal.GetContentsRelatedFeedListV2RequestBean;
import com.brinoren.sfs.libapi.bean.response.renewal.GetContentsRelatedFeedListV2ResponseBean;
import com.brinoren.sfs.libapi.net.APIRequestHelper;
import com.brinoren.sfs.libapi.task.listener.renewal.GetContentsRelatedFeedListV2TaskListener;

/**
 * GetContentsRelatedFeedListV2 取得通信時タスク
 *
 */

public class GetContentsRelatedFeedListV2Task extends AsyncTask<GetContentsRelatedFeedListV2RequestBean, Void, GetContentsRelatedFeedListV2ResponseBean>
{
	/** 呼び出し元 */
	private GetContentsRelatedFeedListV2TaskListener _listener = null;

	public void set_listener(GetContentsRelatedFeedListV2TaskListener _listener) {
		this._listener = _listener;
	}

	/** 発生例外 */
	private Exception _exception;

	@Override
	protected GetContentsRelatedFeedListV2ResponseBean doInBackground(GetContentsRelatedFeedListV2RequestBean... paramsBeans)
	{
		try
		{
			GetContentsRelatedFeedListV2ResponseBean ret = APIRequestHelper.fetchGetContentsRelatedFeedListV2(paramsBeans[0]);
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
			GetContentsRelatedFeedListV2ResponseBean getContentsRelatedFeedListV2ResponseBean) {
		// A task with no listener still performs the request but discards the bean or the
		// exception.
		if(_listener == null) { return; }

		/** 例外未発生時はレスポンスを通知、発生時は例外を通知 */
		if(_exception == null) {
			if(getContentsRelatedFeedListV2ResponseBean.isMemtenance()) {
				_listener.GetContentsRelatedFeedListV2OnMaintenance(getContentsRelatedFeedListV2ResponseBean);
			} else {
				_listener.GetContentsRelatedFeedListV2OnResponse(getContentsRelatedFeedListV2ResponseBean);
			}
		} else {
			_listener.GetContentsRelatedFeedListV2OnException(_exception);
		}
	}
}
