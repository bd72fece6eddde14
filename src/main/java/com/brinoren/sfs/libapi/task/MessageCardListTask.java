/*
 * Fetches a message card list in the background and passes the result to a
 * MessageCardListTaskListener. The V2 task reports to the same listener type with the same
 * response bean type.
 */
package com.brinoren.sfs.libapi.task;

import android.os.AsyncTask;

import com.brinoren.sfs.libapi.bean.request.MessageCardListRequestBean;
import com.brinoren.sfs.libapi.bean.response.MessageCardListResponseBean;
import com.brinoren.sfs.libapi.net.APIRequestHelper;
import com.brinoren.sfs.libapi.task.listener.MessageCardListTaskListener;

/**
 * MessageCardList 通信時タスク
 */
public class MessageCardListTask extends AsyncTask<MessageCardListRequestBean, Void, MessageCardListResponseBean>
{
	/** 呼び出し元 */
	private MessageCardListTaskListener _listener = null;

	public void setListener(MessageCardListTaskListener _listener) {
		this._listener = _listener;
	}

	/** 発生例外 */
	private Exception _exception;

	@Override
	protected MessageCardListResponseBean doInBackground(MessageCardListRequestBean... paramsBeans)
	{
		try
		{
			MessageCardListResponseBean ret = APIRequestHelper.fetchMessageCardList(paramsBeans[0]);
			return ret;
		}
		catch (Exception e)
		{
			// Recorded so onPostExecute, on the UI thread, can report the failure.
			_exception = e;
		}

		return null;
	}

	@Override
	protected void onPostExecute(MessageCardListResponseBean messageCardListResponseBean) {
		if(_listener == null) { return; }

		/** 例外未発生時はレスポンスを通知、発生時は例外を通知 */
		if(_exception == null) {
			// Maintenance-flagged responses go to messageCardListOnMentenance instead of
			// messageCardListOnResponse.
			if(messageCardListResponseBean.isMemtenance()) {
				_listener.messageCardListOnMentenance(messageCardListResponseBean);
			} else {
				_listener.messageCardListOnResponse(messageCardListResponseBean);
			}
		} else {
			_listener.messageCardListOnException(_exception);
		}
	}
}
