/*
 * Fetches a music playlist's details on a worker thread through APIRequestHelper and passes the
 * outcome to one listener from onPostExecute.
 */
package com.brinoren.sfs.libapi.task;

import android.os.AsyncTask;

import com.brinoren.sfs.libapi.bean.request.MusicPlaylistDetailRequestBean;
import com.brinoren.sfs.libapi.bean.response.MusicPlaylistDetailResponseBean;
import com.brinoren.sfs.libapi.net.APIRequestHelper;
import com.brinoren.sfs.libapi.task.listener.MusicPlaylistDetailTaskListener;

/**
 * MusicPlaylistDetail 取得通信時タスク
 *
 */

public class MusicPlaylistDetailTask extends AsyncTask<MusicPlaylistDetailRequestBean, Void, MusicPlaylistDetailResponseBean>
{
	/** 呼び出し元 */
	private MusicPlaylistDetailTaskListener _listener = null;

	/**
	 * Replaces any earlier listener; the callback goes to whichever one is set when onPostExecute
	 * runs.
	 */
	public void setListener(MusicPlaylistDetailTaskListener _listener) {
		this._listener = _listener;
	}

	/** 発生例外 */
	private Exception _exception;

	@Override
	protected MusicPlaylistDetailResponseBean doInBackground(MusicPlaylistDetailRequestBean... paramsBeans)
	{
		try
		{
			MusicPlaylistDetailResponseBean ret = APIRequestHelper.fetchMusicPlaylistDetail(paramsBeans[0]);
			return ret;
		}
		catch (Exception e)
		{
			// Kept in a field because doInBackground can only return a bean; AsyncTask makes this
			// write visible to onPostExecute on the UI thread.
			_exception = e;
		}

		return null;
	}

	@Override
	protected void onPostExecute(
			MusicPlaylistDetailResponseBean musicPlaylistDetailResponseBean) {
		// Without a listener nothing is reported, not even an exception.
		if(_listener == null) { return; }

		/** 例外未発生時はレスポンスを通知、発生時は例外を通知 */
		if(_exception == null) {
			if(musicPlaylistDetailResponseBean.isMemtenance()) {
				_listener.musicPlaylistDetailOnMentenance(musicPlaylistDetailResponseBean);
			} else {
				_listener.musicPlaylistDetailOnResponse(musicPlaylistDetailResponseBean);
			}
		} else {
			_listener.musicPlaylistDetailOnException(_exception);
		}
	}
}
