/*
 * Retrieves the music album list off the UI thread and reports it to a listener once done. Any
 * Exception from the fetch is caught and stored, and onPostExecute checks for it before looking at
 * the response's maintenance flag.
 */
package com.brinoren.sfs.libapi.task;

import android.os.AsyncTask;

import com.brinoren.sfs.libapi.bean.request.MusicAlbumListRequestBean;
import com.brinoren.sfs.libapi.bean.response.MusicAlbumListResponseBean;
import com.brinoren.sfs.libapi.net.APIRequestHelper;
import com.brinoren.sfs.libapi.task.listener.MusicAlbumListTaskListener;

/**
 * MusicAlbumList 取得通信時タスク
 *
 */

public class MusicAlbumListTask extends AsyncTask<MusicAlbumListRequestBean, Void, MusicAlbumListResponseBean>
{
	/** 呼び出し元 */
	private MusicAlbumListTaskListener _listener = null;

	/**
	 * Read only when the result is delivered, so it may be assigned after the task is created.
	 */
	public void setListener(MusicAlbumListTaskListener _listener) {
		this._listener = _listener;
	}

	/** 発生例外 */
	private Exception _exception;

	@Override
	protected MusicAlbumListResponseBean doInBackground(MusicAlbumListRequestBean... paramsBeans)
	{
		try
		{
			MusicAlbumListResponseBean ret = APIRequestHelper.fetchMusicAlbumList(paramsBeans[0]);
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
			MusicAlbumListResponseBean musicAlbumListResponseBean) {
		if(_listener == null) { return; }

		/** 例外未発生時はレスポンスを通知、発生時は例外を通知 */
		if(_exception == null) {
			// Maintenance responses go to musicAlbumListOnMentenance, others to
			// musicAlbumListOnResponse.
			if(musicAlbumListResponseBean.isMemtenance()) {
				_listener.musicAlbumListOnMentenance(musicAlbumListResponseBean);
			} else {
				_listener.musicAlbumListOnResponse(musicAlbumListResponseBean);
			}
		} else {
			_listener.musicAlbumListOnException(_exception);
		}
	}
}
