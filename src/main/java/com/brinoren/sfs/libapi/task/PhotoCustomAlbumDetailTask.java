/*
 * Fetches a custom photo album's details on a worker thread through APIRequestHelper. Back on the
 * UI thread it calls one of the listener's three PhotoCustomAlbumDetail callbacks, depending on
 * whether an exception or a maintenance response occurred.
 */
package com.brinoren.sfs.libapi.task;

import android.os.AsyncTask;

import com.brinoren.sfs.libapi.bean.request.PhotoCustomAlbumDetailRequestBean;
import com.brinoren.sfs.libapi.bean.response.PhotoCustomAlbumDetailResponseBean;
import com.brinoren.sfs.libapi.net.APIRequestHelper;
import com.brinoren.sfs.libapi.task.listener.PhotoCustomAlbumDetailTaskListener;

/**
 * PhotoCustomAlbumDetail 取得通信時タスク
 *
 */

public class PhotoCustomAlbumDetailTask extends AsyncTask<PhotoCustomAlbumDetailRequestBean, Void, PhotoCustomAlbumDetailResponseBean>
{
	/** 呼び出し元 */
	private PhotoCustomAlbumDetailTaskListener _listener = null;

	public void setListener(PhotoCustomAlbumDetailTaskListener _listener) {
		this._listener = _listener;
	}

	/** 発生例外 */
	private Exception _exception;

	/**
	 * Runs on a worker thread; returns the fetched bean, or null after recording the exception.
	 */
	@Override
	protected PhotoCustomAlbumDetailResponseBean doInBackground(PhotoCustomAlbumDetailRequestBean... paramsBeans)
	{
		try
		{
			PhotoCustomAlbumDetailResponseBean ret = APIRequestHelper.fetchPhotoCustomAlbumDetail(paramsBeans[0]);
			return ret;
		}
		catch (Exception e)
		{
			// Each AsyncTask instance can execute only once, so this field starts null for every
			// request and is set at most once.
			_exception = e;
		}

		return null;
	}

	@Override
	protected void onPostExecute(
			PhotoCustomAlbumDetailResponseBean photoCustomAlbumDetailResponseBean) {
		if(_listener == null) { return; }

		/** 例外未発生時はレスポンスを通知、発生時は例外を通知 */
		if(_exception == null) {
			// Maintenance responses are routed separately from normal ones.
			if(photoCustomAlbumDetailResponseBean.isMemtenance()) {
				_listener.PhotoCustomAlbumDetailOnMentenance(photoCustomAlbumDetailResponseBean);
			} else {
				_listener.PhotoCustomAlbumDetailOnResponse(photoCustomAlbumDetailResponseBean);
			}
		} else {
			_listener.PhotoCustomAlbumDetailOnException(_exception);
		}
	}
}
