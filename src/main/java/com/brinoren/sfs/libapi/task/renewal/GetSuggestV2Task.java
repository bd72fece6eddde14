/*
 * Requests GetSuggestV2 data off the main thread and reports to a GetSuggestV2TaskListener.
 * doInBackground returns the helper's bean, or on any Exception it stores the exception in
 * _exception and returns null. onPostExecute checks _exception first because the bean is null in
 * that case.
 */
package com.brinoren.sfs.libapi.task.renewal;

import android.os.AsyncTask;

import com.brinoren.sfs.libapi.bean.request.renewal.GetSuggestV2RequestBean;
import com.brinoren.sfs.libapi.bean.response.renewal.GetSuggestV2ResponseBean;
import com.brinoren.sfs.libapi.net.APIRequestHelper;
import com.brinoren.sfs.libapi.task.listener.renewal.GetSuggestV2TaskListener;

/**
 * GetSuggestV2 取得通信時タスク
 *
 */

public class GetSuggestV2Task extends AsyncTask<GetSuggestV2RequestBean, Void, GetSuggestV2ResponseBean>
{
	/** 呼び出し元 */
	private GetSuggestV2TaskListener _listener = null;

	public void set_listener(GetSuggestV2TaskListener _listener) {
		this._listener = _listener;
	}

	/** 発生例外 */
	private Exception _exception;

	@Override
	protected GetSuggestV2ResponseBean doInBackground(GetSuggestV2RequestBean... paramsBeans)
	{
		try
		{
			// Example: execute(a, b) sends only a, and b is ignored.
			GetSuggestV2ResponseBean ret = APIRequestHelper.fetchGetSuggestV2(paramsBeans[0]);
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
			GetSuggestV2ResponseBean getSuggestV2ResponseBean) {
		if(_listener == null) { return; }

		/** 例外未発生時はレスポンスを通知、発生時は例外を通知 */
		if(_exception == null) {
			if(getSuggestV2ResponseBean.isMemtenance()) {
				// A true isMemtenance() sends the bean here instead of to OnResponse.
				_listener.GetSuggestV2OnMaintenance(getSuggestV2ResponseBean);
			} else {
				_listener.GetSuggestV2OnResponse(getSuggestV2ResponseBean);
			}
		} else {
			_listener.GetSuggestV2OnException(_exception);
		}
	}
}
