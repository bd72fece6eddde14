/*
 * Fetches member cert data in the background and hands it to a listener once done. If the fetch
 * throws, the exception is stored and reported instead. Otherwise the response's maintenance flag
 * selects which response callback runs.
 */
package com.brinoren.sfs.libapi.task;

import android.os.AsyncTask;

import com.brinoren.sfs.libapi.bean.request.MemberCertRequestBean;
import com.brinoren.sfs.libapi.bean.response.MemberCertResponseBean;
import com.brinoren.sfs.libapi.net.APIRequestHelper;
import com.brinoren.sfs.libapi.task.listener.MemberCertTaskListener;

/**
 * 会員証情報取得 通信時タスク
 */
public class MemberCertTask extends AsyncTask<MemberCertRequestBean, Void, MemberCertResponseBean>
{
	/** 呼び出し元 */
	private MemberCertTaskListener _listener = null;

	public void setListener(MemberCertTaskListener _listener) {
		this._listener = _listener;
	}

	/** 発生例外 */
	private Exception _exception;

	@Override
	protected MemberCertResponseBean doInBackground(MemberCertRequestBean... paramsBeans)
	{
		try
		{
			return APIRequestHelper.fetchMemberCert(paramsBeans[0]);
		}
		catch (Exception e)
		{
			// Stored for onPostExecute, since doInBackground can only return a response bean.
			_exception = e;
		}

		return null;
	}

	@Override
	protected void onPostExecute(MemberCertResponseBean responseBean) {
		// A null listener silently drops both results and errors.
		if(_listener == null) { return; }

		/** 例外未発生時はレスポンスを通知、発生時は例外を通知 */
		if(_exception == null) {
			if(responseBean.isMemtenance()) {
				_listener.memberCertOnMentenance(responseBean);
			} else {
				_listener.memberCertOnResponse(responseBean);
			}
		} else {
			_listener.memberCertOnException(_exception);
		}
	}
}
