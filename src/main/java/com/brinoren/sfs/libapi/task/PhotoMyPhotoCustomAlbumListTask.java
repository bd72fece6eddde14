/*
 * Runs APIRequestHelper.fetchPhotoMyPhotoCustomAlbumList on a worker thread. The result is typed
 * as PhotoCustomAlbumListResponseBean and goes to a PhotoMyPlaylistListTaskListener through its
 * photoMyPlaylistList callbacks.
 */
package com.brinoren.sfs.libapi.task;

import android.os.AsyncTask;

import com.brinoren.sfs.libapi.bean.request.PhotoMyPhotoCustomAlbumListRequestBean;
import com.brinoren.sfs.libapi.bean.response.PhotoCustomAlbumListResponseBean;
import com.brinoren.sfs.libapi.net.APIRequestHelper;
import com.brinoren.sfs.libapi.task.listener.PhotoMyPlaylistListTaskListener;

/**
 * PhotoMyPhotoCustomAlbumList 取得通信時タスク
 *
 */

public class PhotoMyPhotoCustomAlbumListTask extends AsyncTask<PhotoMyPhotoCustomAlbumListRequestBean, Void, PhotoCustomAlbumListResponseBean>
{
	/** 呼び出し元 */
	private PhotoMyPlaylistListTaskListener _listener = null;

	/**
	 * Only one listener is held; a later call replaces the earlier one.
	 */
	public void setListener(PhotoMyPlaylistListTaskListener _listener) {
		this._listener = _listener;
	}

	/** 発生例外 */
	private Exception _exception;

	@Override
	protected PhotoCustomAlbumListResponseBean doInBackground(PhotoMyPhotoCustomAlbumListRequestBean... paramsBeans)
	{
		try
		{
			// Sends paramsBeans[0] only; any exception it throws is stored rather than propagated
			// out of the worker thread.
			PhotoCustomAlbumListResponseBean ret = APIRequestHelper.fetchPhotoMyPhotoCustomAlbumList(paramsBeans[0]);
			return ret;
		}
		catch (Exception e)
		{
			// Stored for onPostExecute, which reports it in place of a response.
			_exception = e;
		}

		return null;
	}

	@Override
	protected void onPostExecute(
			PhotoCustomAlbumListResponseBean photoCustomAlbumListResponseBean) {
		if(_listener == null) { return; }

		/** 例外未発生時はレスポンスを通知、発生時は例外を通知 */
		if(_exception == null) {
			// Without an exception, the bean's maintenance flag picks
			// photoMyPlaylistListOnMentenance over photoMyPlaylistListOnResponse.
			if(photoCustomAlbumListResponseBean.isMemtenance()) {
				_listener.photoMyPlaylistListOnMentenance(photoCustomAlbumListResponseBean);
			} else {
				_listener.photoMyPlaylistListOnResponse(photoCustomAlbumListResponseBean);
			}
		} else {
			_listener.photoMyPlaylistListOnException(_exception);
		}
	}
}
