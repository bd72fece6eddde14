/*
 * Fetches GetPresentDetail data in the background and reports to a GetPresentDetailTaskListener
 * through GetPresentDetailException, GetPresentDetailMaintenance or GetPresentDetailResponse. The
 * worker step and the completion step share only the result bean and _exception. The completion
 * step tests _exception before it reads the bean.
 */
package com.brinoren.sfs.libapi.task.renewal;

import android.os.AsyncTask;

import com.brinoren.sfs.libapi.bean.request.renewal.GetPresentDetailRequestBean;
import com.brinoren.sfs.libapi.bean.response.renewal.GetPresentDetailResponseBean;
import com.brinoren.sfs.libapi.net.APIRequestHelper;
import com.brinoren.sfs.libapi.task.listener.renewal.GetPresentDetailTaskListener;

/**
 * GetPresentDetail 通信時タスク
 */
public class GetPresentDetailTask extends AsyncTask<GetPresentDetailRequestBean, Void, GetPresentDetailResponseBean>
{
	/** 呼び出し元 */
	private GetPresentDetailTaskListener _listener = null;

	public void set_listener(GetPresentDetailTaskListener _listener) {
		this._listener = _listener;
	}

	/** 発生例外 */
	private Exception _exception;

	@Override
	protected GetPresentDetailResponseBean doInBackground(GetPresentDetailRequestBean... paramsBeans)
	{
		try
		{
			GetPresentDetailResponseBean ret = APIRequestHelper.fetchGetPresentDetail(paramsBeans[0]);
			return ret;
		}
		catch (Exception e)
		{
			// Any Exception subtype is captured here, including one thrown by indexing an empty
			// paramsBeans.
			_exception = e;
		}

		return null;
	}

	@Override
	protected void onPostExecute(GetPresentDetailResponseBean getPresentDetailResponseBean) {
		if(_listener == null) { return; }

		/** 例外未発生時はレスポンスを通知、発生時は例外を通知 */
		if(_exception == null) {
			if(getPresentDetailResponseBean.isMemtenance()) {
				// This callback is chosen over GetPresentDetailResponse whenever isMemtenance() is
				// true.
				_listener.GetPresentDetailMaintenance(getPresentDetailResponseBean);
			} else {
				_listener.GetPresentDetailResponse(getPresentDetailResponseBean);
			}
		} else {
			_listener.GetPresentDetailException(_exception);
		}
	}
}
