/*
 * Performs the GetEnqueteDetail call through APIRequestHelper in the background and notifies a
 * GetEnqueteDetailTaskListener. Each run ends in one of three listener calls: OnException when the
 * fetch threw, OnMaintenance when the bean reports isMemtenance(), and OnResponse otherwise.
 */
package com.brinoren.sfs.libapi.task.renewal;

import android.os.AsyncTask;

import com.brinoren.sfs.libapi.bean.request.renewal.GetEnqueteDetailRequestBean;
import com.brinoren.sfs.libapi.bean.response.renewal.GetEnqueteDetailResponseBean;
import com.brinoren.sfs.libapi.net.APIRequestHelper;
import com.brinoren.sfs.libapi.task.listener.renewal.GetEnqueteDetailTaskListener;

/**
 * アンケート詳細（設問と選択肢） 取得通信時タスク
 *
 */

public class GetEnqueteDetailTask extends AsyncTask<GetEnqueteDetailRequestBean, Void, GetEnqueteDetailResponseBean>
{
	/** 呼び出し元 */
	private GetEnqueteDetailTaskListener _listener = null;

	public void set_listener(GetEnqueteDetailTaskListener _listener) {
		this._listener = _listener;
	}

	/** 発生例外 */
	private Exception _exception;

	@Override
	protected GetEnqueteDetailResponseBean doInBackground(GetEnqueteDetailRequestBean... paramsBeans)
	{
		try
		{
			// Uses only paramsBeans[0], so extra beans passed to execute() are ignored. Passing
			// none makes this index throw, and that exception lands in the catch.
			GetEnqueteDetailResponseBean ret = APIRequestHelper.fetchGetEnqueteDetail(paramsBeans[0]);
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
			GetEnqueteDetailResponseBean getEnqueteDetailResponseBean) {
		// Without a listener the outcome is discarded.
		if(_listener == null) { return; }

		/** 例外未発生時はレスポンスを通知、発生時は例外を通知 */
		if(_exception == null) {
			if(getEnqueteDetailResponseBean.isMemtenance()) {
				_listener.GetEnqueteDetailOnMaintenance(getEnqueteDetailResponseBean);
			} else {
				_listener.GetEnqueteDetailOnResponse(getEnqueteDetailResponseBean);
			}
		} else {
			_listener.GetEnqueteDetailOnException(_exception);
		}
	}
}
