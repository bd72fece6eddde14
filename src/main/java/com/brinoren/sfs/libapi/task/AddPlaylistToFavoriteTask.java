/*
 * Runs the AddPlaylistToFavorite API call on a background thread and reports the outcome to a
 * listener on the UI thread. doInBackground records any thrown exception in a field, and
 * onPostExecute checks that field to choose the exception callback or one of the two response
 * callbacks.
 */
package com.brinoren.sfs.libapi.task;

import android.os.AsyncTask;

import com.brinoren.sfs.libapi.bean.request.AddPlaylistToFavoriteRequestBean;
import com.brinoren.sfs.libapi.bean.response.AddPlaylistToFavoriteResponseBean;
import com.brinoren.sfs.libapi.net.APIRequestHelper;
import com.brinoren.sfs.libapi.task.listener.AddPlaylistToFavoriteTaskListener;

/**
 * AddPlaylistToFavorite 更新通信時タスク
 *
 */

public class AddPlaylistToFavoriteTask extends AsyncTask<AddPlaylistToFavoriteRequestBean, Void, AddPlaylistToFavoriteResponseBean>
{
	/** 呼び出し元 */
	private AddPlaylistToFavoriteTaskListener _listener = null;

	/**
	 * Must be set before the task finishes; with no listener the result is discarded.
	 */
	public void setListener(AddPlaylistToFavoriteTaskListener _listener) {
		this._listener = _listener;
	}

	/** 発生例外 */
	private Exception _exception;

	@Override
	protected AddPlaylistToFavoriteResponseBean doInBackground(AddPlaylistToFavoriteRequestBean... paramsBeans)
	{
		try
		{
			// Only the first bean is sent; any further beans are ignored.
			AddPlaylistToFavoriteResponseBean ret = APIRequestHelper.fetchAddPlaylistToFavorite(paramsBeans[0]);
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
			AddPlaylistToFavoriteResponseBean addPlaylistToFavoriteResponseBean) {
		if(_listener == null) { return; }

		/** 例外未発生時はレスポンスを通知、発生時は例外を通知 */
		if(_exception == null) {
			// A response flagged as maintenance goes to its own callback instead of the normal
			// one.
			if(addPlaylistToFavoriteResponseBean.isMemtenance()) {
				_listener.addPlaylistToFavoriteOnMentenance(addPlaylistToFavoriteResponseBean);
			} else {
				_listener.addPlaylistToFavoriteOnResponse(addPlaylistToFavoriteResponseBean);
			}
		} else {
			_listener.addPlaylistToFavoriteOnException(_exception);
		}
	}
}
