/*
 * Fetches BookPlayParam data via APIRequestHelper off the UI thread and reports it to a
 * BookPlayParamTaskListener once the task is done. doInBackground stores any failure in
 * _exception. onPostExecute, which runs afterwards on the UI thread, goes to the exception
 * callback if that field is set, and otherwise to the maintenance or normal response callback.
 */
package com.brinoren.sfs.libapi.task;

import android.os.AsyncTask;

import com.brinoren.sfs.libapi.bean.request.BookPlayParamRequestBean;
import com.brinoren.sfs.libapi.bean.response.BookPlayParamResponseBean;
import com.brinoren.sfs.libapi.net.APIRequestHelper;
import com.brinoren.sfs.libapi.task.listener.BookPlayParamTaskListener;

/**
 * BookPlayParam 取得通信時タスク
 *
 */

public class BookPlayParamTask extends AsyncTask<BookPlayParamRequestBean, Void, BookPlayParamResponseBean>
{
	/** 呼び出し元 */
	private BookPlayParamTaskListener _listener = null;

	public void setListener(BookPlayParamTaskListener _listener) {
		this._listener = _listener;
	}

	/** 発生例外 */
	private Exception _exception;

	@Override
	protected BookPlayParamResponseBean doInBackground(BookPlayParamRequestBean... paramsBeans)
	{
		try
		{
			BookPlayParamResponseBean ret = APIRequestHelper.fetchBookPlayParam(paramsBeans[0]);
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
			BookPlayParamResponseBean bookPlayParamResponseBean) {
		// If no listener has been set by the time the task finishes, the result or exception is
		// discarded without notice.
		if(_listener == null) { return; }

		/** 例外未発生時はレスポンスを通知、発生時は例外を通知 */
		if(_exception == null) {
			if(bookPlayParamResponseBean.isMemtenance()) {
				_listener.bookPlayParamOnMentenance(bookPlayParamResponseBean);
			} else {
				_listener.bookPlayParamOnResponse(bookPlayParamResponseBean);
			}
		} else {
			_listener.bookPlayParamOnException(_exception);
		}
	}
}
