/*
 * Looks up a country code in the background and delivers just that code, not the whole response,
 * to a listener. Successful calls skip any maintenance check and go straight to
 * getCountryCdOnResponse.
 */
package com.brinoren.sfs.libapi.task;

import android.os.AsyncTask;

import com.brinoren.sfs.libapi.bean.request.GetCountryCdRequestBean;
import com.brinoren.sfs.libapi.bean.response.GetCountryCdResponseBean;
import com.brinoren.sfs.libapi.net.APIRequestHelper;
import com.brinoren.sfs.libapi.task.listener.GetCountryCdTaskListener;

/**
 * 国コード取得 通信時タスク
 */
public class GetCountryCdTask extends AsyncTask<GetCountryCdRequestBean, Void, GetCountryCdResponseBean>
{
	/** 呼び出し元 */
	private GetCountryCdTaskListener _listener = null;

	public void setListener(GetCountryCdTaskListener _listener) {
		this._listener = _listener;
	}

	/** 発生例外 */
	private Exception _exception;

	@Override
	protected GetCountryCdResponseBean doInBackground(GetCountryCdRequestBean... paramsBeans)
	{
		try
		{
			return APIRequestHelper.fetchGetCountryCd(paramsBeans[0]);
		}
		catch (Exception e)
		{
			_exception = e;
		}

		return null;
	}

	@Override
	protected void onPostExecute(GetCountryCdResponseBean responseBean) {
		if(_listener == null) { return; }

		/** 例外未発生時はレスポンスを通知、発生時は例外を通知 */
		if(_exception == null) {
			// Passes null when the response has no data object, e.g. getData() returning null
			// gives getCountryCdOnResponse(null), so the listener must accept a null code.
			_listener.getCountryCdOnResponse(responseBean.getData() != null ? responseBean.getData().getCountry_cd() : null);
		} else {
			_listener.getCountryCdOnException(_exception);
		}
	}
}
