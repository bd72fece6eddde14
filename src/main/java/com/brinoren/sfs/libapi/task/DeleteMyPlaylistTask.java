/*
 * Runs the DeleteMyPlaylist update on a background thread via APIRequestHelper and notifies a
 * DeleteMyPlaylistTaskListener on the UI thread. On success, the bean's isMemtenance flag chooses
 * between the maintenance and the normal callback. On failure, the exception saved in _exception
 * is delivered instead.
 */
package com.brinoren.sfs.libapi.task;

import android.os.AsyncTask;

import com.brinoren.sfs.libapi.bean.request.DeleteMyPlaylistRequestBean;
import com.brinoren.sfs.libapi.bean.response.DeleteMyPlaylistResponseBean;
import com.brinoren.sfs.libapi.net.APIRequestHelper;
import com.brinoren.sfs.libapi.task.listener.DeleteMyPlaylistTaskListener;

/**
 * DeleteMyPlaylist 更新通信時タスク
 *
 */

public class DeleteMyPlaylistTask extends AsyncTask<DeleteMyPlaylistRequestBean, Void, DeleteMyPlaylistResponseBean>
{
	/** 呼び出し元 */
	private DeleteMyPlaylistTaskListener _listener = null;

	public void setListener(DeleteMyPlaylistTaskListener _listener) {
		this._listener = _listener;
	}

	/** 発生例外 */
	private Exception _exception;

	@Override
	protected DeleteMyPlaylistResponseBean doInBackground(DeleteMyPlaylistRequestBean... paramsBeans)
	{
		try
		{
			DeleteMyPlaylistResponseBean ret = APIRequestHelper.fetchDeleteMyPlaylist(paramsBeans[0]);
			return ret;
		}
		catch (Exception e)
		{
			_exception = e;
		}

		// Reached only after a caught exception. onPostExecute then gets null and relies on
		// _exception rather than on the response.
		return null;
	}

	@Override
	protected void onPostExecute(
			DeleteMyPlaylistResponseBean deleteMyPlaylistResponseBean) {
		if(_listener == null) { return; }

		/** 例外未発生時はレスポンスを通知、発生時は例外を通知 */
		if(_exception == null) {
			if(deleteMyPlaylistResponseBean.isMemtenance()) {
				_listener.deleteMyPlaylistOnMentenance(deleteMyPlaylistResponseBean);
			} else {
				_listener.deleteMyPlaylistOnResponse(deleteMyPlaylistResponseBean);
			}
		} else {
			_listener.deleteMyPlaylistOnException(_exception);
		}
	}
}
