/*
 * Requests the GetDeliveryMovieListV2 data off the main thread and reports to a
 * GetDeliveryMovieListV2TaskListener. doInBackground hands the helper's bean straight to AsyncTask
 * as the result. onPostExecute receives it on the main thread and calls OnException, OnMaintenance
 * or OnResponse.
 */
package com.brinoren.sfs.libapi.task.renewal;

import android.os.AsyncTask;

import com.brinoren.sfs.libapi.bean.request.renewal.GetDeliveryMovieListV2RequestBean;
import com.brinoren.sfs.libapi.bean.response.renewal.GetDeliveryMovieListV2ResponseBean;
import com.brinoren.sfs.libapi.net.APIRequestHelper;
import com.brinoren.sfs.libapi.task.listener.renewal.GetDeliveryMovieListV2TaskListener;

/**
 * 配信動画一覧取得 通信時タスク
 */
public class GetDeliveryMovieListV2Task extends AsyncTask<GetDeliveryMovieListV2RequestBean, Void, GetDeliveryMovieListV2ResponseBean>
{
	/** 呼び出し元 */
	private GetDeliveryMovieListV2TaskListener _listener = null;

	public void set_listener(GetDeliveryMovieListV2TaskListener _listener) {
		this._listener = _listener;
	}

	/** 発生例外 */
	private Exception _exception;

	@Override
	protected GetDeliveryMovieListV2ResponseBean doInBackground(GetDeliveryMovieListV2RequestBean... paramsBeans)
	{
		try
		{
			// The bean is returned unchanged. AsyncTask passes this return value to onPostExecute,
			// and the _exception written in the catch is visible there as well.
			return APIRequestHelper.fetchGetDeliveryMovieListV2(paramsBeans[0]);
		}
		catch (Exception e)
		{
			_exception = e;
		}

		return null;
	}

	@Override
	protected void onPostExecute(GetDeliveryMovieListV2ResponseBean responseBean) {
		if(_listener == null) { return; }

		/** 例外未発生時はレスポンスを通知、発生時は例外を通知 */
		if(_exception == null) {
			if(responseBean.isMemtenance()) {
				_listener.GetDeliveryMovieListV2OnMaintenance(responseBean);
			} else {
				_listener.GetDeliveryMovieListV2OnResponse(responseBean);
			}
		} else {
			_listener.GetDeliveryMovieListV2OnException(_exception);
		}
	}
}
