/*
 * Fetches GetSFSUserInfoV2 data on an AsyncTask worker and returns the outcome to a
 * GetSFSUserInfoV2TaskListener on the main thread. The helper's bean is returned directly as the
 * task result. On an exception the result is null and _exception holds the cause, which
 * onPostExecute checks first.
 */
package com.brinoren.sfs.libapi.task.renewal;

import android.os.AsyncTask;

import com.brinoren.sfs.libapi.bean.request.renewal.GetSFSUserInfoV2RequestBean;
import com.brinoren.sfs.libapi.bean.response.renewal.GetSFSUserInfoV2ResponseBean;
import com.brinoren.sfs.libapi.net.APIRequestHelper;
import com.brinoren.sfs.libapi.task.listener.renewal.GetSFSUserInfoV2TaskListener;

/**
 * ユーザー情報取得(v2) 通信時タスク
 */
public class GetSFSUserInfoV2Task extends AsyncTask<GetSFSUserInfoV2RequestBean, Void, GetSFSUserInfoV2ResponseBean>
{
	/** 呼び出し元 */
	private GetSFSUserInfoV2TaskListener _listener = null;

	public void set_listener(GetSFSUserInfoV2TaskListener _listener) {
		this._listener = _listener;
	}

	/** 発生例外 */
	private Exception _exception;

	@Override
	protected GetSFSUserInfoV2ResponseBean doInBackground(GetSFSUserInfoV2RequestBean... paramsBeans)
	{
		try
		{
			return APIRequestHelper.fetchGetSFSUserInfoV2(paramsBeans[0]);
		}
		catch (Exception e)
		{
			_exception = e;
		}

		return null;
	}

	@Override
	protected void onPostExecute(GetSFSUserInfoV2ResponseBean responseBean) {
		if(_listener == null) { return; }

		/** 例外未発生時はレスポンスを通知、発生時は例外を通知 */
		if(_exception == null) {
			// This is evaluated only on the success path, where the bean came from the helper and
			// not from the null fallback.
			if(responseBean.isMemtenance()) {
				_listener.GetSFSUserInfoV2OnMaintenance(responseBean);
			} else {
				_listener.GetSFSUserInfoV2OnResponse(responseBean);
			}
		} else {
			_listener.GetSFSUserInfoV2OnException(_exception);
		}
	}
}
