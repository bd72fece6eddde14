/*
 * Runs APIRequestHelper.fetchUpdateMyPlaylist once on an AsyncTask worker thread and reports to an
 * UpdateMyPlaylistTaskListener on the main thread. Any thrown exception is stored in _exception
 * and replaced by a null return. onPostExecute checks that field before it splits the response on
 * isMemtenance().
 */
package com.brinoren.sfs.libapi.task;

import android.os.AsyncTask;

import com.brinoren.sfs.libapi.bean.request.UpdateMyPlaylistRequestBean;
import com.brinoren.sfs.libapi.bean.response.UpdateMyPlaylistResponseBean;
import com.brinoren.sfs.libapi.net.APIRequestHelper;
import com.brinoren.sfs.libapi.task.listener.UpdateMyPlaylistTaskListener;

/**
 * マイプレイリスト更新 通信時タスク
 */
public class UpdateMyPlaylistTask extends AsyncTask<UpdateMyPlaylistRequestBean, Void, UpdateMyPlaylistResponseBean>
{
	/** 呼び出し元 */
	private UpdateMyPlaylistTaskListener _listener = null;

	public void setListener(UpdateMyPlaylistTaskListener _listener) {
		this._listener = _listener;
	}

	/** 発生例外 */
	private Exception _exception;

	@Override
	protected UpdateMyPlaylistResponseBean doInBackground(UpdateMyPlaylistRequestBean... paramsBeans)
	{
		// Only paramsBeans[0] is sent; calling execute without a bean is caught here and reported
		// as an exception.
		try
		{
			return APIRequestHelper.fetchUpdateMyPlaylist(paramsBeans[0]);
		}
		catch (Exception e)
		{
			_exception = e;
		}

		return null;
	}

	@Override
	protected void onPostExecute(UpdateMyPlaylistResponseBean responseBean) {
		if(_listener == null) { return; }

		/** 例外未発生時はレスポンスを通知、発生時は例外を通知 */
		if(_exception == null) {
			if(responseBean.isMemtenance()) {
				_listener.updateMyPlaylistOnMentenance(responseBean);
			} else {
				_listener.updateMyPlaylistOnResponse(responseBean);
			}
		} else {
			_listener.updateMyPlaylistOnException(_exception);
		}
	}
}
