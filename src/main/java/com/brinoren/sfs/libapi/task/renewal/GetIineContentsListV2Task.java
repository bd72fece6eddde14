/*
 * Performs the GetIineContentsListV2 request in an AsyncTask and notifies a
 * GetIineContentsListV2TaskListener on the main thread. doInBackground never lets an Exception
 * escape: it returns the helper's bean, or it records the failure and returns null. onPostExecute
 * relies on that pairing and tests _exception before it touches the bean.
 */
package com.brinoren.sfs.libapi.task.renewal;

import android.os.AsyncTask;

import com.brinoren.sfs.libapi.bean.request.renewal.GetIineContentsListV2RequestBean;
import com.brinoren.sfs.libapi.bean.response.renewal.GetIineContentsListV2ResponseBean;
import com.brinoren.sfs.libapi.net.APIRequestHelper;
import com.brinoren.sfs.libapi.task.listener.renewal.GetIineContentsListV2TaskListener;

/**
 * GetIineContentsListV2 通信時タスク
 */
public class GetIineContentsListV2Task extends AsyncTask<GetIineContentsListV2RequestBean, Void, GetIineContentsListV2ResponseBean>
{
	/** 呼び出し元 */
	private GetIineContentsListV2TaskListener _listener = null;

	public void set_listener(GetIineContentsListV2TaskListener _listener) {
		this._listener = _listener;
	}

	/** 発生例外 */
	private Exception _exception;

	@Override
	protected GetIineContentsListV2ResponseBean doInBackground(GetIineContentsListV2RequestBean... paramsBeans)
	{
		try
		{
			GetIineContentsListV2ResponseBean ret = APIRequestHelper.fetchGetIineContentsListV2(paramsBeans[0]);
			return ret;
		}
		catch (Exception e)
		{
			_exception = e;
		}

		return null;
	}

	@Override
	protected void onPostExecute(GetIineContentsListV2ResponseBean getIineContentsListV2ResponseBean) {
		if(_listener == null) { return; }

		/** 例外未発生時はレスポンスを通知、発生時は例外を通知 */
		if(_exception == null) {
			if(getIineContentsListV2ResponseBean.isMemtenance()) {
				// When isMemtenance() is true the bean is still delivered, but to OnMaintenance
				// instead of OnResponse.
				_listener.GetIineContentsListV2OnMaintenance(getIineContentsListV2ResponseBean);
			} else {
				_listener.GetIineContentsListV2OnResponse(getIineContentsListV2ResponseBean);
			}
		} else {
			// Only the exception reaches the listener on this path; the null bean is not passed.
			_listener.GetIineContentsListV2OnException(_exception);
		}
	}
}
