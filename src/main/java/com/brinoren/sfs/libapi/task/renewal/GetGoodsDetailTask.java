/*
 * Fetches GetGoodsDetail data in the background and returns the outcome to a
 * GetGoodsDetailTaskListener. Its callbacks here have no On prefix: GetGoodsDetailException,
 * GetGoodsDetailMaintenance and GetGoodsDetailResponse. doInBackground turns any thrown Exception
 * into a null result plus a stored _exception, which onPostExecute checks first.
 */
package com.brinoren.sfs.libapi.task.renewal;

import android.os.AsyncTask;

import com.brinoren.sfs.libapi.bean.request.renewal.GetGoodsDetailRequestBean;
import com.brinoren.sfs.libapi.bean.response.renewal.GetGoodsDetailResponseBean;
import com.brinoren.sfs.libapi.net.APIRequestHelper;
import com.brinoren.sfs.libapi.task.listener.renewal.GetGoodsDetailTaskListener;

/**
 * GetGoodsDetail 通信時タスク
 */
public class GetGoodsDetailTask extends AsyncTask<GetGoodsDetailRequestBean, Void, GetGoodsDetailResponseBean>
{
	/** 呼び出し元 */
	private GetGoodsDetailTaskListener _listener = null;

	public void set_listener(GetGoodsDetailTaskListener _listener) {
		this._listener = _listener;
	}

	/** 発生例外 */
	private Exception _exception;

	@Override
	protected GetGoodsDetailResponseBean doInBackground(GetGoodsDetailRequestBean... paramsBeans)
	{
		try
		{
			GetGoodsDetailResponseBean ret = APIRequestHelper.fetchGetGoodsDetail(paramsBeans[0]);
			return ret;
		}
		catch (Exception e)
		{
			_exception = e;
		}

		return null;
	}

	@Override
	protected void onPostExecute(GetGoodsDetailResponseBean getGoodsDetailResponseBean) {
		// The listener is read here, at completion, not when the task starts, so it only has to be
		// set before the task finishes.
		if(_listener == null) { return; }

		/** 例外未発生時はレスポンスを通知、発生時は例外を通知 */
		if(_exception == null) {
			if(getGoodsDetailResponseBean.isMemtenance()) {
				_listener.GetGoodsDetailMaintenance(getGoodsDetailResponseBean);
			} else {
				_listener.GetGoodsDetailResponse(getGoodsDetailResponseBean);
			}
		} else {
			_listener.GetGoodsDetailException(_exception);
		}
	}
}
