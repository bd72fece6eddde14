/*
 * Fetches movie detail data on a background thread and notifies a listener on completion. A caught
 * exception is kept in _exception and wins over the returned value. Otherwise the maintenance flag
 * picks between two response callbacks.
 */
package com.brinoren.sfs.libapi.task;

import android.os.AsyncTask;

import com.brinoren.sfs.libapi.bean.request.MovieDetailRequestBean;
import com.brinoren.sfs.libapi.bean.response.MovieDetailResponseBean;
import com.brinoren.sfs.libapi.net.APIRequestHelper;
import com.brinoren.sfs.libapi.task.listener.MovieDetailTaskListener;

/**
 * 動画詳細取得 通信時タスク
 */
public class MovieDetailTask extends AsyncTask<MovieDetailRequestBean, Void, MovieDetailResponseBean>
{
	/** 呼び出し元 */
	private MovieDetailTaskListener _listener = null;

	public void setListener(MovieDetailTaskListener _listener) {
		this._listener = _listener;
	}

	/** 発生例外 */
	private Exception _exception;

	@Override
	protected MovieDetailResponseBean doInBackground(MovieDetailRequestBean... paramsBeans)
	{
		try
		{
			// The fetched bean is returned directly; on success _exception stays null.
			return APIRequestHelper.fetchMovieDetail(paramsBeans[0]);
		}
		catch (Exception e)
		{
			_exception = e;
		}

		return null;
	}

	@Override
	protected void onPostExecute(MovieDetailResponseBean responseBean) {
		// A listener left null makes the whole result, success or failure, go unreported.
		if(_listener == null) { return; }

		/** 例外未発生時はレスポンスを通知、発生時は例外を通知 */
		if(_exception == null) {
			if(responseBean.isMemtenance()) {
				_listener.movieDetailOnMentenance(responseBean);
			} else {
				_listener.movieDetailOnResponse(responseBean);
			}
		} else {
			_listener.movieDetailOnException(_exception);
		}
	}
}
