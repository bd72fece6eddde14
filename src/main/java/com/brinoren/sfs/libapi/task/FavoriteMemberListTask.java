/*
 * Retrieves the favorite member list in the background and forwards it to the listener that was
 * set. A failed request leaves a null result and a stored exception. A successful one is routed by
 * its maintenance flag to one of two response callbacks.
 */
package com.brinoren.sfs.libapi.task;

import android.os.AsyncTask;

import com.brinoren.sfs.libapi.bean.request.FavoriteMemberListRequestBean;
import com.brinoren.sfs.libapi.bean.response.FavoriteMemberListResponseBean;
import com.brinoren.sfs.libapi.net.APIRequestHelper;
import com.brinoren.sfs.libapi.task.listener.FavoriteMemberListTaskListener;

/**
 * FavoriteMemberList 通信時タスク
 */
public class FavoriteMemberListTask extends AsyncTask<FavoriteMemberListRequestBean, Void, FavoriteMemberListResponseBean>
{
	/** 呼び出し元 */
	private FavoriteMemberListTaskListener _listener = null;

	/**
	 * The listener is read only when the result is delivered, so it may be set after the task is
	 * created.
	 */
	public void setListener(FavoriteMemberListTaskListener _listener) {
		this._listener = _listener;
	}

	/** 発生例外 */
	private Exception _exception;

	@Override
	protected FavoriteMemberListResponseBean doInBackground(FavoriteMemberListRequestBean... paramsBeans)
	{
		try
		{
			FavoriteMemberListResponseBean ret = APIRequestHelper.fetchFavoriteMemberList(paramsBeans[0]);
			return ret;
		}
		catch (Exception e)
		{
			// Any Exception from the fetch ends up here; Errors are not caught.
			_exception = e;
		}

		return null;
	}

	@Override
	protected void onPostExecute(FavoriteMemberListResponseBean favoriteMemberListResponseBean) {
		if(_listener == null) { return; }

		/** 例外未発生時はレスポンスを通知、発生時は例外を通知 */
		if(_exception == null) {
			if(favoriteMemberListResponseBean.isMemtenance()) {
				_listener.FavoriteMemberListOnMaintenance(favoriteMemberListResponseBean);
			} else {
				_listener.FavoriteMemberListOnResponse(favoriteMemberListResponseBean);
			}
		} else {
			_listener.FavoriteMemberListOnException(_exception);
		}
	}
}
