/*
 * Fetches the music favorite playlist list in the background and hands the outcome to a listener.
 * doInBackground returns the fetched bean, or, if the fetch throws any Exception, stores it and
 * returns null. onPostExecute then calls the exception callback, the maintenance callback or the
 * response callback, in that order of precedence.
 */
package com.brinoren.sfs.libapi.task;

import android.os.AsyncTask;

import com.brinoren.sfs.libapi.bean.request.MusicFavoritePlaylistListRequestBean;
import com.brinoren.sfs.libapi.bean.response.MusicFavoritePlaylistListResponseBean;
import com.brinoren.sfs.libapi.net.APIRequestHelper;
import com.brinoren.sfs.libapi.task.listener.MusicFavoritePlaylistListTaskListener;

/**
 * MusicFavoritePlaylistList 取得通信時タスク
 *
 */

public class MusicFavoritePlaylistListTask extends AsyncTask<MusicFavoritePlaylistListRequestBean, Void, MusicFavoritePlaylistListResponseBean>
{
	/** 呼び出し元 */
	private MusicFavoritePlaylistListTaskListener _listener = null;

	public void setListener(MusicFavoritePlaylistListTaskListener _listener) {
		this._listener = _listener;
	}

	/** 発生例外 */
	private Exception _exception;

	@Override
	protected MusicFavoritePlaylistListResponseBean doInBackground(MusicFavoritePlaylistListRequestBean... paramsBeans)
	{
		try
		{
			MusicFavoritePlaylistListResponseBean ret = APIRequestHelper.fetchMusicFavoritePlaylistList(paramsBeans[0]);
			return ret;
		}
		catch (Exception e)
		{
			// Stored rather than rethrown so the failure is reported through the listener on the
			// UI thread.
			_exception = e;
		}

		return null;
	}

	@Override
	protected void onPostExecute(
			MusicFavoritePlaylistListResponseBean musicFavoritePlaylistListResponseBean) {
		// No listener means no callback, and the result is dropped.
		if(_listener == null) { return; }

		/** 例外未発生時はレスポンスを通知、発生時は例外を通知 */
		if(_exception == null) {
			if(musicFavoritePlaylistListResponseBean.isMemtenance()) {
				_listener.musicFavoritePlaylistListOnMentenance(musicFavoritePlaylistListResponseBean);
			} else {
				_listener.musicFavoritePlaylistListOnResponse(musicFavoritePlaylistListResponseBean);
			}
		} else {
			_listener.musicFavoritePlaylistListOnException(_exception);
		}
	}
}
