/*
 * Issues the GetGoodsList request off the main thread and reports to a GetGoodsListTaskListener. A
 * successful fetch becomes the task's result. A failed one is kept in _exception and is reported
 * through GetGoodsListException on the main thread.
 */
package com.brinoren.sfs.libapi.task.renewal;

import android.os.AsyncTask;

import com.brinoren.sfs.libapi.bean.request.renewal.GetGoodsListRequestBean;
import com.brinoren.sfs.libapi.bean.response.renewal.GetGoodsListResponseBean;
import com.brinoren.sfs.libapi.net.APIRequestHelper;
import com.brinoren.sfs.libapi.task.listener.renewal.GetGoodsListTaskListener;

/**
 * GetGoodsList 通信時タスク
 */
public class GetGoodsListTask extends AsyncTask<GetGoodsListRequestBean, Void, GetGoodsListResponseBean>
{
	/** 呼び出し元 */
	private GetGoodsListTaskListener _listener = null;

	public void set_listener(GetGoodsListTaskListener _listener) {
		this._listener = _listener;
	}

	/** 発生例外 */
	private Exception _exception;

	@Override
	protected GetGoodsListResponseBean doInBackground(GetGoodsListRequestBean... paramsBeans)
	{
		try
		{
			// Example: execute(bean) sends bean. execute() with no argument fails on this index,
			// and the failure is reported through GetGoodsListException.
			GetGoodsListResponseBean ret = APIRequestHelper.fetchGetGoodsList(paramsBeans[0]);
			return ret;
		}
		catch (Exception e)
		{
			_exception = e;
		}

		return null;
	}

	@Override
	protected void onPostExecute(GetGoodsListResponseBean getGoodsListResponseBean) {
		if(_listener == null) { return; }

		/** 例外未発生時はレスポンスを通知、発生時は例外を通知 */
		if(_exception == null) {
			if(getGoodsListResponseBean.isMemtenance()) {
				// This callback is chosen when isMemtenance() is true, instead of
				// GetGoodsListResponse.
				_listener.GetGoodsListMaintenance(getGoodsListResponseBean);
			} else {
				_listener.GetGoodsListResponse(getGoodsListResponseBean);
			}
		} else {
			_listener.GetGoodsListException(_exception);
		}
	}
}
