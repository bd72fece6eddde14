/*
 * Retrieves the member purchase list off the UI thread and notifies a listener with the response
 * or the failure. doInBackground catches any Exception from the fetch and records it.
 * onPostExecute reads that record to choose the callback.
 */
package com.brinoren.sfs.libapi.task;

import android.os.AsyncTask;

import com.brinoren.sfs.libapi.bean.request.MemberPurchaseListRequestBean;
import com.brinoren.sfs.libapi.bean.response.MemberPurchaseListResponseBean;
import com.brinoren.sfs.libapi.net.APIRequestHelper;
import com.brinoren.sfs.libapi.task.listener.MemberPurchaseListTaskListener;

/**
 * MemberPurchaseList 通信時タスク
 */
public class MemberPurchaseListTask extends AsyncTask<MemberPurchaseListRequestBean, Void, MemberPurchaseListResponseBean>
{
	/** 呼び出し元 */
	private MemberPurchaseListTaskListener _listener = null;

	/**
	 * Can be set after construction; it is only read when onPostExecute runs.
	 */
	public void setListener(MemberPurchaseListTaskListener _listener) {
		this._listener = _listener;
	}

	/** 発生例外 */
	private Exception _exception;

	@Override
	protected MemberPurchaseListResponseBean doInBackground(MemberPurchaseListRequestBean... paramsBeans)
	{
		try
		{
			MemberPurchaseListResponseBean ret = APIRequestHelper.fetchMemberPurchaseList(paramsBeans[0]);
			return ret;
		}
		catch (Exception e)
		{
			_exception = e;
		}

		return null;
	}

	@Override
	protected void onPostExecute(MemberPurchaseListResponseBean memberPurchaseListResponseBean) {
		if(_listener == null) { return; }

		/** 例外未発生時はレスポンスを通知、発生時は例外を通知 */
		if(_exception == null) {
			// A maintenance-flagged response goes to memberPurchaseOnMentenance, any other to
			// memberPurchaseOnResponse.
			if(memberPurchaseListResponseBean.isMemtenance()) {
				_listener.memberPurchaseOnMentenance(memberPurchaseListResponseBean);
			} else {
				_listener.memberPurchaseOnResponse(memberPurchaseListResponseBean);
			}
		} else {
			_listener.memberPurchaseOnException(_exception);
		}
	}
}
