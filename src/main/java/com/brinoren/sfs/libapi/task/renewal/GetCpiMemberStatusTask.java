/*
 * Fetches GetCpiMemberStatus data through APIRequestHelper on an AsyncTask worker and routes the
 * outcome to a GetCpiMemberStatusTaskListener. The worker and the main thread share only the
 * returned bean and the _exception field. The exception check comes first because on failure the
 * bean passed to onPostExecute is null and cannot be asked isMemtenance().
 */
package com.brinoren.sfs.libapi.task.renewal;

import android.os.AsyncTask;

import com.brinoren.sfs.libapi.bean.request.renewal.GetCpiMemberStatusRequestBean;
import com.brinoren.sfs.libapi.bean.response.renewal.GetCpiMemberStatusResponseBean;
import com.brinoren.sfs.libapi.net.APIRequestHelper;
import com.brinoren.sfs.libapi.task.listener.renewal.GetCpiMemberStatusTaskListener;

/**
 * GetCpiMemberStatus 通信時タスク
 */
public class GetCpiMemberStatusTask extends AsyncTask<GetCpiMemberStatusRequestBean, Void, GetCpiMemberStatusResponseBean>
{
	/** 呼び出し元 */
	private GetCpiMemberStatusTaskListener _listener = null;

	public void set_listener(GetCpiMemberStatusTaskListener _listener) {
		this._listener = _listener;
	}

	/** 発生例外 */
	private Exception _exception;

	@Override
	protected GetCpiMemberStatusResponseBean doInBackground(GetCpiMemberStatusRequestBean... paramsBeans)
	{
		try
		{
			GetCpiMemberStatusResponseBean ret = APIRequestHelper.fetchGetCpiMemberStatus(paramsBeans[0]);
			return ret;
		}
		catch (Exception e)
		{
			_exception = e;
		}

		return null;
	}

	@Override
	protected void onPostExecute(GetCpiMemberStatusResponseBean getCpiMemberStatusResponseBean) {
		if(_listener == null) { return; }

		/** 例外未発生時はレスポンスを通知、発生時は例外を通知 */
		if(_exception == null) {
			if(getCpiMemberStatusResponseBean.isMemtenance()) {
				// This path takes precedence over the normal response: a bean whose isMemtenance()
				// is true never reaches GetCpiMemberStatusResponse.
				_listener.GetCpiMemberStatusMaintenance(getCpiMemberStatusResponseBean);
			} else {
				_listener.GetCpiMemberStatusResponse(getCpiMemberStatusResponseBean);
			}
		} else {
			_listener.GetCpiMemberStatusException(_exception);
		}
	}
}
