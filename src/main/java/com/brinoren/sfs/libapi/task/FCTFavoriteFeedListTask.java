/*
 * Fetches the FCTFavoriteFeedList through APIRequestHelper in the background and passes the result
 * to an FCTFavoriteFeedListTaskListener after completion. The _exception field is the only state
 * shared between the two phases. doInBackground writes it on failure, and onPostExecute reads it
 * to send the listener either the exception or the response. The response is split by isMemtenance
 * into the maintenance and normal callbacks.
 */
package com.brinoren.sfs.libapi.task;

import android.os.AsyncTask;

import com.brinoren.sfs.libapi.bean.request.FCTFavoriteFeedListRequestBean;
import com.brinoren.sfs.libapi.bean.response.FCTFavoriteFeedListResponseBean;
import com.brinoren.sfs.libapi.net.APIRequestHelper;
import com.brinoren.sfs.libapi.task.listener.FCTFavoriteFeedListTaskListener;

/**
 * FCTFavoriteFeedList 取得通信時タスク
 *
 */

public class FCTFavoriteFeedListTask extends AsyncTask<FCTFavoriteFeedListRequestBean, Void, FCTFavoriteFeedListResponseBean>
{
	/** 呼び出し元 */
	private FCTFavoriteFeedListTaskListener _listener = null;

	public void setListener(FCTFavoriteFeedListTaskListener _listener) {
		this._listener = _listener;
	}

	/** 発生例外 */
	private Exception _exception;

	@Override
	protected FCTFavoriteFeedListResponseBean doInBackground(FCTFavoriteFeedListRequestBean... paramsBeans)
	{
		try
		{
			FCTFavoriteFeedListResponseBean ret = APIRequestHelper.fetchFCTFavoriteFeedList(paramsBeans[0]);
			return ret;
		}
		catch (Exception e)
		{
			// Kept for onPostExecute; the method then falls through to return null.
			_exception = e;
		}

		return null;
	}

	@Override
	protected void onPostExecute(
			FCTFavoriteFeedListResponseBean fCTFavoriteFeedListResponseBean) {
		if(_listener == null) { return; }

		/** 例外未発生時はレスポンスを通知、発生時は例外を通知 */
		if(_exception == null) {
			if(fCTFavoriteFeedListResponseBean.isMemtenance()) {
				_listener.FCTFavoriteFeedListOnMentenance(fCTFavoriteFeedListResponseBean);
			} else {
				_listener.FCTFavoriteFeedListOnResponse(fCTFavoriteFeedListResponseBean);
			}
		} else {
			_listener.FCTFavoriteFeedListOnException(_exception);
		}
	}
}
