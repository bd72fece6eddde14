/*
 * Fetches the FCTFeedIineList via APIRequestHelper in the background and gives the result to an
 * FCTFeedIineListTaskListener on the UI thread. doInBackground either returns the bean, or stores
 * the exception in _exception and returns null. onPostExecute reports that exception if it is set.
 * Otherwise it passes the bean to the maintenance or normal callback, depending on isMemtenance.
 */
package com.brinoren.sfs.libapi.task;

import android.os.AsyncTask;

import com.brinoren.sfs.libapi.bean.request.FCTFeedIineListRequestBean;
import com.brinoren.sfs.libapi.bean.response.FCTFeedIineListResponseBean;
import com.brinoren.sfs.libapi.net.APIRequestHelper;
import com.brinoren.sfs.libapi.task.listener.FCTFeedIineListTaskListener;

/**
 * FCTFeedIineList 取得通信時タスク
 *
 */

public class FCTFeedIineListTask extends AsyncTask<FCTFeedIineListRequestBean, Void, FCTFeedIineListResponseBean>
{
	/** 呼び出し元 */
	private FCTFeedIineListTaskListener _listener = null;

	/**
	 * Must be called before the task finishes, because onPostExecute is the only reader of this
	 * field.
	 */
	public void setListener(FCTFeedIineListTaskListener _listener) {
		this._listener = _listener;
	}

	/** 発生例外 */
	private Exception _exception;

	@Override
	protected FCTFeedIineListResponseBean doInBackground(FCTFeedIineListRequestBean... paramsBeans)
	{
		try
		{
			FCTFeedIineListResponseBean ret = APIRequestHelper.fetchFCTFeedIineList(paramsBeans[0]);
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
			FCTFeedIineListResponseBean fCTFeedIineListResponseBean) {
		if(_listener == null) { return; }

		/** 例外未発生時はレスポンスを通知、発生時は例外を通知 */
		if(_exception == null) {
			if(fCTFeedIineListResponseBean.isMemtenance()) {
				_listener.FCTFeedIineListOnMentenance(fCTFeedIineListResponseBean);
			} else {
				_listener.FCTFeedIineListOnResponse(fCTFeedIineListResponseBean);
			}
		} else {
			_listener.FCTFeedIineListOnException(_exception);
		}
	}
}
