/*
 * Performs the BookSeriesDetail request in the background with APIRequestHelper and delivers the
 * result to a BookSeriesDetailTaskListener. The two AsyncTask phases pass state through
 * _exception. doInBackground sets it on failure, and onPostExecute reads it to choose between the
 * exception callback and the response callbacks.
 */
package com.brinoren.sfs.libapi.task;

import android.os.AsyncTask;

import com.brinoren.sfs.libapi.bean.request.BookSeriesDetailRequestBean;
import com.brinoren.sfs.libapi.bean.response.BookSeriesDetailResponseBean;
import com.brinoren.sfs.libapi.net.APIRequestHelper;
import com.brinoren.sfs.libapi.task.listener.BookSeriesDetailTaskListener;

/**
 * BookSeriesDetail 取得通信時タスク
 *
 */

public class BookSeriesDetailTask extends AsyncTask<BookSeriesDetailRequestBean, Void, BookSeriesDetailResponseBean>
{
	/** 呼び出し元 */
	private BookSeriesDetailTaskListener _listener = null;

	public void setListener(BookSeriesDetailTaskListener _listener) {
		this._listener = _listener;
	}

	/** 発生例外 */
	private Exception _exception;

	@Override
	protected BookSeriesDetailResponseBean doInBackground(BookSeriesDetailRequestBean... paramsBeans)
	{
		try
		{
			BookSeriesDetailResponseBean ret = APIRequestHelper.fetchBookSeriesDetail(paramsBeans[0]);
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
			BookSeriesDetailResponseBean bookSeriesDetailResponseBean) {
		if(_listener == null) { return; }

		/** 例外未発生時はレスポンスを通知、発生時は例外を通知 */
		if(_exception == null) {
			// Checked only when no exception was caught. A response whose isMemtenance() is true
			// goes to the maintenance callback instead of the normal one, so a set listener
			// receives exactly one callback.
			if(bookSeriesDetailResponseBean.isMemtenance()) {
				_listener.bookSeriesDetailOnMentenance(bookSeriesDetailResponseBean);
			} else {
				_listener.bookSeriesDetailOnResponse(bookSeriesDetailResponseBean);
			}
		} else {
			_listener.bookSeriesDetailOnException(_exception);
		}
	}
}
