/*
 * Runs fetchRegistMyPlaylist on a worker thread and reports its bean or exception to the listener
 * from onPostExecute on the UI thread.
 */
package com.brinoren.sfs.libapi.task;

import android.os.AsyncTask;

import com.brinoren.sfs.libapi.bean.request.RegistMyPlaylistRequestBean;
import com.brinoren.sfs.libapi.bean.response.RegistMyPlaylistResponseBean;
import com.brinoren.sfs.libapi.net.APIRequestHelper;
import com.brinoren.sfs.libapi.task.listener.RegistMyPlaylistTaskListener;

/**
 * マイプレイリスト作成 通信時タスク
 */
public class RegistMyPlaylistTask extends AsyncTask<RegistMyPlaylistRequestBean, Void, RegistMyPlaylistResponseBean>
{
	/** 呼び出し元 */
	private RegistMyPlaylistTaskListener _listener = null;

	public void setListener(RegistMyPlaylistTaskListener _listener) {
		this._listener = _listener;
	}

	/** 発生例外 */
	private Exception _exception;

	@Override
	protected RegistMyPlaylistResponseBean doInBackground(RegistMyPlaylistRequestBean... paramsBeans)
	{
		try
		{
			// First bean only; a throw here goes to the catch below.
			return APIRequestHelper.fetchRegistMyPlaylist(paramsBeans[0]);
		}
		catch (Exception e)
		{
			// A task executes once, so this is null at the start of each request and set at most
			// once.
			_exception = e;
		}

		return null;
	}

	@Override
	protected void onPostExecute(RegistMyPlaylistResponseBean responseBean) {
		if(_listener == null) { return; }

		/** 例外未発生時はレスポンスを通知、発生時は例外を通知 */
		if(_exception == null) {
			// Checked only on the no-exception path, where the bean came from the helper.
			if(responseBean.isMemtenance()) {
				_listener.registMyPlaylistOnMentenance(responseBean);
			} else {
				_listener.registMyPlaylistOnResponse(responseBean);
			}
		} else {
			_listener.registMyPlaylistOnException(_exception);
		}
	}
}
