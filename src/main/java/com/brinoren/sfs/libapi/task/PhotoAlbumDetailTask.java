/*
 * Fetches a photo album's details on a worker thread through APIRequestHelper; onPostExecute
 * forwards the bean or the caught exception to the listener.
 */
package com.brinoren.sfs.libapi.task;

import android.os.AsyncTask;

import com.brinoren.sfs.libapi.bean.request.PhotoAlbumDetailRequestBean;
import com.brinoren.sfs.libapi.bean.response.PhotoAlbumDetailResponseBean;
import com.brinoren.sfs.libapi.net.APIRequestHelper;
import com.brinoren.sfs.libapi.task.listener.PhotoAlbumDetailTaskListener;

/**
 * PhotoAlbumDetail 取得通信時タスク
 *
 */

public class PhotoAlbumDetailTask extends AsyncTask<PhotoAlbumDetailRequestBean, Void, PhotoAlbumDetailResponseBean>
{
	/** 呼び出し元 */
	private PhotoAlbumDetailTaskListener _listener = null;

	public void setListener(PhotoAlbumDetailTaskListener _listener) {
		this._listener = _listener;
	}

	/** 発生例外 */
	private Exception _exception;

	@Override
	protected PhotoAlbumDetailResponseBean doInBackground(PhotoAlbumDetailRequestBean... paramsBeans)
	{
		try
		{
			// An empty paramsBeans array throws ArrayIndexOutOfBoundsException here, which the
			// catch stores like any other failure.
			PhotoAlbumDetailResponseBean ret = APIRequestHelper.fetchPhotoAlbumDetail(paramsBeans[0]);
			return ret;
		}
		catch (Exception e)
		{
			_exception = e;
		}

		// Null is the result whenever the fetch threw; the stored exception tells the listener
		// why.
		return null;
	}

	@Override
	protected void onPostExecute(
			PhotoAlbumDetailResponseBean photoAlbumDetailResponseBean) {
		if(_listener == null) { return; }

		/** 例外未発生時はレスポンスを通知、発生時は例外を通知 */
		if(_exception == null) {
			// The maintenance flag is read only on the no-exception path, where the bean came from
			// the fetch.
			if(photoAlbumDetailResponseBean.isMemtenance()) {
				_listener.photoAlbumDetailOnMentenance(photoAlbumDetailResponseBean);
			} else {
				_listener.photoAlbumDetailOnResponse(photoAlbumDetailResponseBean);
			}
		} else {
			_listener.photoAlbumDetailOnException(_exception);
		}
	}
}
