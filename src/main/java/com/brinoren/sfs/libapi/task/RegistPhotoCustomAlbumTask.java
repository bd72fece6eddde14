/*
 * Runs one APIRequestHelper.fetchRegistPhotoCustomAlbum call on an AsyncTask worker thread and
 * reports the outcome to a listener on the main thread. doInBackground either returns the response
 * or keeps the thrown exception in _exception. onPostExecute reads that field first to choose
 * between the exception, maintenance and normal callbacks.
 */
package com.brinoren.sfs.libapi.task;

import android.os.AsyncTask;

import com.brinoren.sfs.libapi.bean.request.RegistPhotoCustomAlbumRequestBean;
import com.brinoren.sfs.libapi.bean.response.RegistPhotoCustomAlbumResponseBean;
import com.brinoren.sfs.libapi.net.APIRequestHelper;
import com.brinoren.sfs.libapi.task.listener.RegistPhotoCustomAlbumTaskListener;

/**
 * フォトカスタムアルバム作成・更新 通信時タスク
 */
public class RegistPhotoCustomAlbumTask extends AsyncTask<RegistPhotoCustomAlbumRequestBean, Void, RegistPhotoCustomAlbumResponseBean>
{
	/** 呼び出し元 */
	private RegistPhotoCustomAlbumTaskListener _listener = null;

	/**
	 * Read only in onPostExecute, so it must be set before the task finishes; if it is still null
	 * then, the result is dropped without any callback.
	 */
	public void setListener(RegistPhotoCustomAlbumTaskListener _listener) {
		this._listener = _listener;
	}

	/** 発生例外 */
	private Exception _exception;

	@Override
	protected RegistPhotoCustomAlbumResponseBean doInBackground(RegistPhotoCustomAlbumRequestBean... paramsBeans)
	{
		try
		{
			return APIRequestHelper.fetchRegistPhotoCustomAlbum(paramsBeans[0]);
		}
		catch (Exception e)
		{
			_exception = e;
		}

		return null;
	}

	@Override
	protected void onPostExecute(RegistPhotoCustomAlbumResponseBean responseBean) {
		if(_listener == null) { return; }

		/** 例外未発生時はレスポンスを通知、発生時は例外を通知 */
		if(_exception == null) {
			if(responseBean.isMemtenance()) {
				_listener.registPhotoCustomAlbumtOnMentenance(responseBean);
			} else {
				_listener.registPhotoCustomAlbumOnResponse(responseBean);
			}
		} else {
			_listener.registPhotoCustomAlbumOnException(_exception);
		}
	}
}
