/*
 * Runs APIRequestHelper.fetchGetFCTTagListV2 as an AsyncTask and reports to a
 * GetFCTTagListV2TaskListener. The caller sets the listener, then executes with one request bean.
 * The worker fetches, and the completion step on the main thread selects OnException,
 * OnMaintenance or OnResponse.
 */
package com.brinoren.sfs.libapi.task.renewal;

import android.os.AsyncTask;

import com.brinoren.sfs.libapi.bean.request.renewal.GetFCTTagListV2RequestBean;
import com.brinoren.sfs.libapi.bean.response.renewal.GetFCTTagListV2ResponseBean;
import com.brinoren.sfs.libapi.net.APIRequestHelper;
import com.brinoren.sfs.libapi.task.listener.renewal.GetFCTTagListV2TaskListener;

/**
 * GetFCTTagListV2 取得通信時タスク
 *
 */

public class GetFCTTagListV2Task extends AsyncTask<GetFCTTagListV2RequestBean, Void, GetFCTTagListV2ResponseBean>
{
	/** 呼び出し元 */
	private GetFCTTagListV2TaskListener _listener = null;

	public void set_listener(GetFCTTagListV2TaskListener _listener) {
		this._listener = _listener;
	}

	/** 発生例外 */
	private Exception _exception;

	@Override
	protected GetFCTTagListV2ResponseBean doInBackground(GetFCTTagListV2RequestBean... paramsBeans)
	{
		try
		{
			GetFCTTagListV2ResponseBean ret = APIRequestHelper.fetchGetFCTTagListV2(paramsBeans[0]);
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
			GetFCTTagListV2ResponseBean getFCTTagListV2ResponseBean) {
		if(_listener == null) { return; }

		/** 例外未発生時はレスポンスを通知、発生時は例外を通知 */
		if(_exception == null) {
			// This is checked only after _exception is confirmed null, because the failure path
			// hands a null bean to this method.
			if(getFCTTagListV2ResponseBean.isMemtenance()) {
				_listener.GetFCTTagListV2OnMaintenance(getFCTTagListV2ResponseBean);
			} else {
				_listener.GetFCTTagListV2OnResponse(getFCTTagListV2ResponseBean);
			}
		} else {
			// The stored exception is passed on as is, without wrapping.
			_listener.GetFCTTagListV2OnException(_exception);
		}
	}
}
