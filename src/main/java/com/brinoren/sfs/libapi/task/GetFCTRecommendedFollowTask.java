/*
 * Fetches recommended FCT follows on a background thread and hands the result to a listener
 * registered with set_listener. doInBackground stores any exception in _exception instead of
 * throwing. onPostExecute checks that field first, then the response's maintenance flag, to call
 * one of three listener methods.
 */
package com.brinoren.sfs.libapi.task;

import android.os.AsyncTask;

import com.brinoren.sfs.libapi.bean.request.GetFCTRecommendedFollowRequestBean;
import com.brinoren.sfs.libapi.bean.response.GetFCTRecommendedFollowResponseBean;
import com.brinoren.sfs.libapi.net.APIRequestHelper;
import com.brinoren.sfs.libapi.task.listener.GetFCTRecommendedFollowTaskListener;

/**
 * GetFCTRecommendedFollow 取得通信時タスク
 *
 */

public class GetFCTRecommendedFollowTask extends AsyncTask<GetFCTRecommendedFollowRequestBean, Void, GetFCTRecommendedFollowResponseBean>
{
	/** 呼び出し元 */
	private GetFCTRecommendedFollowTaskListener _listener = null;

	/**
	 * Read only in onPostExecute, so it can be assigned any time before the result is delivered.
	 */
	public void set_listener(GetFCTRecommendedFollowTaskListener _listener) {
		this._listener = _listener;
	}

	/** 発生例外 */
	private Exception _exception;

	@Override
	protected GetFCTRecommendedFollowResponseBean doInBackground(GetFCTRecommendedFollowRequestBean... paramsBeans)
	{
		try
		{
			GetFCTRecommendedFollowResponseBean ret = APIRequestHelper.fetchGetFCTRecommendedFollow(paramsBeans[0]);
			return ret;
		}
		catch (Exception e)
		{
			_exception = e;
		}

		// Null here means failure; the listener learns of it through _exception, not this value.
		return null;
	}

	@Override
	protected void onPostExecute(
			GetFCTRecommendedFollowResponseBean getFCTRecommendedFollowResponseBean) {
		if(_listener == null) { return; }

		/** 例外未発生時はレスポンスを通知、発生時は例外を通知 */
		if(_exception == null) {
			if(getFCTRecommendedFollowResponseBean.isMemtenance()) {
				_listener.GetFCTRecommendedFollowListOnMaintenance(getFCTRecommendedFollowResponseBean);
			} else {
				_listener.GetFCTRecommendedFollowListOnResponse(getFCTRecommendedFollowResponseBean);
			}
		} else {
			_listener.GetFCTRecommendedFollowListOnException(_exception);
		}
	}
}
