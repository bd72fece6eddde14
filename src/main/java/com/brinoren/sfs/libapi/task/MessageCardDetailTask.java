/*
 * Fetches message card detail data in the background and reports it to a listener. On failure the
 * exception is parked in _exception and doInBackground returns null. On completion the listener
 * gets the exception, or the response routed by its maintenance flag.
 */
package com.brinoren.sfs.libapi.task;

import android.os.AsyncTask;

import com.brinoren.sfs.libapi.bean.request.MessageCardDetailRequestBean;
import com.brinoren.sfs.libapi.bean.response.MessageCardDetailResponseBean;
import com.brinoren.sfs.libapi.net.APIRequestHelper;
import com.brinoren.sfs.libapi.task.listener.MessageCardDetailTaskListener;

/**
 * MessageCardDetail 通信時タスク
 */
public class MessageCardDetailTask extends AsyncTask<MessageCardDetailRequestBean, Void, MessageCardDetailResponseBean>
{
	/** 呼び出し元 */
	private MessageCardDetailTaskListener _listener = null;

	public void setListener(MessageCardDetailTaskListener _listener) {
		this._listener = _listener;
	}

	/** 発生例外 */
	private Exception _exception;

	@Override
	protected MessageCardDetailResponseBean doInBackground(MessageCardDetailRequestBean... paramsBeans)
	{
		try
		{
			// Only the first request bean is used.
			MessageCardDetailResponseBean ret = APIRequestHelper.fetchMessageCardDetail(paramsBeans[0]);
			return ret;
		}
		catch (Exception e)
		{
			_exception = e;
		}

		return null;
	}

	@Override
	protected void onPostExecute(MessageCardDetailResponseBean messageCardDetailResponseBean) {
		// Without a listener the task still performs the request but reports nothing.
		if(_listener == null) { return; }

		/** 例外未発生時はレスポンスを通知、発生時は例外を通知 */
		if(_exception == null) {
			if(messageCardDetailResponseBean.isMemtenance()) {
				_listener.messageCardDetailOnMentenance(messageCardDetailResponseBean);
			} else {
				_listener.messageCardDetailOnResponse(messageCardDetailResponseBean);
			}
		} else {
			// The null response from a failed run is never passed to the listener.
			_listener.messageCardDetailOnException(_exception);
		}
	}
}
