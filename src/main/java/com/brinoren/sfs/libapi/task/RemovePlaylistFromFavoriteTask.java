/*
 * Wraps APIRequestHelper.fetchRemovePlaylistFromFavorite in an AsyncTask, so the request runs on a
 * worker thread and the listener hears back on the main thread. Failures are caught in
 * doInBackground and stored in _exception rather than thrown. onPostExecute then calls exactly one
 * of the three listener methods, or none when no listener was set.
 */
package com.brinoren.sfs.libapi.task;

import android.os.AsyncTask;

import com.brinoren.sfs.libapi.bean.request.RemovePlaylistFromFavoriteRequestBean;
import com.brinoren.sfs.libapi.bean.response.RemovePlaylistFromFavoriteResponseBean;
import com.brinoren.sfs.libapi.net.APIRequestHelper;
import com.brinoren.sfs.libapi.task.listener.RemovePlaylistFromFavoriteTaskListener;

/**
 * RemovePlaylistFromFavorite 更新通信時タスク
 *
 */

public class RemovePlaylistFromFavoriteTask extends AsyncTask<RemovePlaylistFromFavoriteRequestBean, Void, RemovePlaylistFromFavoriteResponseBean>
{
	/** 呼び出し元 */
	private RemovePlaylistFromFavoriteTaskListener _listener = null;

	public void setListener(RemovePlaylistFromFavoriteTaskListener _listener) {
		this._listener = _listener;
	}

	/** 発生例外 */
	private Exception _exception;

	@Override
	protected RemovePlaylistFromFavoriteResponseBean doInBackground(RemovePlaylistFromFavoriteRequestBean... paramsBeans)
	{
		// Every exception from the call is caught, including an ArrayIndexOutOfBoundsException
		// when execute is given no request bean; only the first bean is used.
		try
		{
			RemovePlaylistFromFavoriteResponseBean ret = APIRequestHelper.fetchRemovePlaylistFromFavorite(paramsBeans[0]);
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
			RemovePlaylistFromFavoriteResponseBean removePlaylistFromFavoriteResponseBean) {
		// With no listener the outcome, even a caught exception, is discarded without trace.
		if(_listener == null) { return; }

		/** 例外未発生時はレスポンスを通知、発生時は例外を通知 */
		if(_exception == null) {
			// isMemtenance() decides between the maintenance and the normal callback for a
			// response that arrived without an exception.
			if(removePlaylistFromFavoriteResponseBean.isMemtenance()) {
				_listener.removePlaylistFromFavoriteOnMentenance(removePlaylistFromFavoriteResponseBean);
			} else {
				_listener.removePlaylistFromFavoriteOnResponse(removePlaylistFromFavoriteResponseBean);
			}
		} else {
			_listener.removePlaylistFromFavoriteOnException(_exception);
		}
	}
}
