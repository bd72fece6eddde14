/*
 * Fetches the custom photo album list on a worker thread through APIRequestHelper and reports to
 * the listener from onPostExecute on the UI thread.
 */
package com.brinoren.sfs.libapi.task;

import android.os.AsyncTask;

import com.brinoren.sfs.libapi.bean.request.PhotoCustomAlbumListRequestBean;
import com.brinoren.sfs.libapi.bean.response.PhotoCustomAlbumListResponseBean;
import com.brinoren.sfs.libapi.net.APIRequestHelper;
import com.brinoren.sfs.libapi.task.listener.PhotoCustomAlbumListTaskListener;

/**
 * PhotoCustomAlbumList 取得通信時タスク
 *
 */

public class PhotoCustomAlbumListTask extends AsyncTask<PhotoCustomAlbumListRequestBean, Void, PhotoCustomAlbumListResponseBean>
{
	/** 呼び出し元 */
	private PhotoCustomAlbumListTaskListener _listener = null;

	/**
	 * Without this call _listener stays null and the task finishes silently.
	 */
	public void setListener(PhotoCustomAlbumListTaskListener _listener) {
		this._listener = _listener;
	}

	/** 発生例外 */
	private Exception _exception;

	@Override
	protected PhotoCustomAlbumListResponseBean doInBackground(PhotoCustomAlbumListRequestBean... paramsBeans)
	{
		try
		{
			// Only the first request bean is fetched.
			PhotoCustomAlbumListResponseBean ret = APIRequestHelper.fetchPhotoCustomAlbumList(paramsBeans[0]);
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
			PhotoCustomAlbumListResponseBean photoCustomAlbumListResponseBean) {
		if(_listener == null) { return; }

		/** 例外未発生時はレスポンスを通知、発生時は例外を通知 */
		if(_exception == null) {
			// A response carrying the maintenance flag goes to the maintenance callback; any other
			// successful response goes to the response callback.
			if(photoCustomAlbumListResponseBean.isMemtenance()) {
				_listener.PhotoCustomAlbumListOnMentenance(photoCustomAlbumListResponseBean);
			} else {
				_listener.PhotoCustomAlbumListOnResponse(photoCustomAlbumListResponseBean);
			}
		} else {
			// Reached when the fetch threw; the null result is ignored.
			_listener.PhotoCustomAlbumListOnException(_exception);
		}
	}
}
