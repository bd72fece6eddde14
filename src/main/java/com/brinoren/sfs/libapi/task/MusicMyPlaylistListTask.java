/*
 * Loads the music my-playlist list on a worker thread via APIRequestHelper, keeping any thrown
 * exception in _exception. onPostExecute on the UI thread then reports to the listener as an
 * exception, a maintenance response or a normal response.
 */
package com.brinoren.sfs.libapi.task;

import android.os.AsyncTask;

import com.brinoren.sfs.libapi.bean.request.MusicMyPlaylistListRequestBean;
import com.brinoren.sfs.libapi.bean.response.MusicMyPlaylistListResponseBean;
import com.brinoren.sfs.libapi.net.APIRequestHelper;
import com.brinoren.sfs.libapi.task.listener.MusicMyPlaylistListTaskListener;

/**
 * MusicMyPlaylistList 取得通信時タスク
 *
 */

public class MusicMyPlaylistListTask extends AsyncTask<MusicMyPlaylistListRequestBean, Void, MusicMyPlaylistListResponseBean>
{
	/** 呼び出し元 */
	private MusicMyPlaylistListTaskListener _listener = null;

	/**
	 * Set this before the task finishes; with no listener the result is dropped and no callback
	 * runs.
	 */
	public void setListener(MusicMyPlaylistListTaskListener _listener) {
		this._listener = _listener;
	}

	/** 発生例外 */
	private Exception _exception;

	@Override
	protected MusicMyPlaylistListResponseBean doInBackground(MusicMyPlaylistListRequestBean... paramsBeans)
	{
		try
		{
			// Only the first request bean is sent; an empty call throws inside the try and is
			// reported as an exception.
			MusicMyPlaylistListResponseBean ret = APIRequestHelper.fetchMusicMyPlaylistList(paramsBeans[0]);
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
			MusicMyPlaylistListResponseBean musicMyPlaylistListResponseBean) {
		if(_listener == null) { return; }

		/** 例外未発生時はレスポンスを通知、発生時は例外を通知 */
		if(_exception == null) {
			// Reached only when nothing was thrown, so the maintenance flag of the fetched bean
			// picks the callback.
			if(musicMyPlaylistListResponseBean.isMemtenance()) {
				_listener.musicMyPlaylistListOnMentenance(musicMyPlaylistListResponseBean);
			} else {
				_listener.musicMyPlaylistListOnResponse(musicMyPlaylistListResponseBean);
			}
		} else {
			_listener.musicMyPlaylistListOnException(_exception);
		}
	}
}
