/*
 * Loads music album detail data through APIRequestHelper in the background and delivers it to a
 * listener. doInBackground and onPostExecute communicate through _exception. When set, the fetch
 * failed and the exception is reported. When unset, the response is reported, split on its
 * maintenance flag.
 */
package com.brinoren.sfs.libapi.task;

import android.os.AsyncTask;

import com.brinoren.sfs.libapi.bean.request.MusicAlbumDetailRequestBean;
import com.brinoren.sfs.libapi.bean.response.MusicAlbumDetailResponseBean;
import com.brinoren.sfs.libapi.net.APIRequestHelper;
import com.brinoren.sfs.libapi.task.listener.MusicAlbumDetailTaskListener;

/**
 * MusicAlbumDetail 取得通信時タスク
 *
 */

public class MusicAlbumDetailTask extends AsyncTask<MusicAlbumDetailRequestBean, Void, MusicAlbumDetailResponseBean>
{
	/** 呼び出し元 */
	private MusicAlbumDetailTaskListener _listener = null;

	public void setListener(MusicAlbumDetailTaskListener _listener) {
		this._listener = _listener;
	}

	/** 発生例外 */
	private Exception _exception;

	@Override
	protected MusicAlbumDetailResponseBean doInBackground(MusicAlbumDetailRequestBean... paramsBeans)
	{
		try
		{
			// Only paramsBeans[0] is sent; extra request beans are ignored.
			MusicAlbumDetailResponseBean ret = APIRequestHelper.fetchMusicAlbumDetail(paramsBeans[0]);
			return ret;
		}
		catch (Exception e)
		{
			_exception = e;
		}

		// Null signals failure; the listener receives _exception instead of this value.
		return null;
	}

	@Override
	protected void onPostExecute(
			MusicAlbumDetailResponseBean musicAlbumDetailResponseBean) {
		if(_listener == null) { return; }

		/** 例外未発生時はレスポンスを通知、発生時は例外を通知 */
		if(_exception == null) {
			if(musicAlbumDetailResponseBean.isMemtenance()) {
				_listener.musicAlbumDetailOnMentenance(musicAlbumDetailResponseBean);
			} else {
				_listener.musicAlbumDetailOnResponse(musicAlbumDetailResponseBean);
			}
		} else {
			_listener.musicAlbumDetailOnException(_exception);
		}
	}
}
