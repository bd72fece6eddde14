/*
 * Loads the music genre list on a background thread and notifies a listener with the result.
 * Besides the return value, only _exception carries state from doInBackground to onPostExecute,
 * which checks it before reading the response bean.
 */
package com.brinoren.sfs.libapi.task;

import android.os.AsyncTask;

import com.brinoren.sfs.libapi.bean.request.MusicGenreListRequestBean;
import com.brinoren.sfs.libapi.bean.response.MusicGenreListResponseBean;
import com.brinoren.sfs.libapi.net.APIRequestHelper;
import com.brinoren.sfs.libapi.task.listener.MusicGenreListTaskListener;

/**
 * MusicGenreList 取得通信時タスク
 *
 */

public class MusicGenreListTask extends AsyncTask<MusicGenreListRequestBean, Void, MusicGenreListResponseBean>
{
	/** 呼び出し元 */
	private MusicGenreListTaskListener _listener = null;

	public void setListener(MusicGenreListTaskListener _listener) {
		this._listener = _listener;
	}

	/** 発生例外 */
	private Exception _exception;

	@Override
	protected MusicGenreListResponseBean doInBackground(MusicGenreListRequestBean... paramsBeans)
	{
		try
		{
			// Only the first request bean is used; others are ignored.
			MusicGenreListResponseBean ret = APIRequestHelper.fetchMusicGenreList(paramsBeans[0]);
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
			MusicGenreListResponseBean musicGenreListResponseBean) {
		if(_listener == null) { return; }

		/** 例外未発生時はレスポンスを通知、発生時は例外を通知 */
		if(_exception == null) {
			// With no stored exception, the maintenance flag picks between the two response
			// callbacks.
			if(musicGenreListResponseBean.isMemtenance()) {
				_listener.musicGenreListOnMentenance(musicGenreListResponseBean);
			} else {
				_listener.musicGenreListOnResponse(musicGenreListResponseBean);
			}
		} else {
			_listener.musicGenreListOnException(_exception);
		}
	}
}
