/*
 * Loads ContactType data with APIRequestHelper in the background and reports to a
 * ContactTypeTaskListener after completion. doInBackground returns the response bean, or on
 * failure saves the exception and returns null. onPostExecute checks that saved exception first,
 * so a failed call never reaches the response callbacks.
 */
package com.brinoren.sfs.libapi.task;

import android.os.AsyncTask;

import com.brinoren.sfs.libapi.bean.request.ContactTypeRequestBean;
import com.brinoren.sfs.libapi.bean.response.ContactTypeResponseBean;
import com.brinoren.sfs.libapi.net.APIRequestHelper;
import com.brinoren.sfs.libapi.task.listener.ContactTypeTaskListener;

/**
 * ContactType 通信時タスク
 */
public class ContactTypeTask extends AsyncTask<ContactTypeRequestBean, Void, ContactTypeResponseBean>
{
	/** 呼び出し元 */
	private ContactTypeTaskListener _listener = null;

	public void setListener(ContactTypeTaskListener _listener) {
		this._listener = _listener;
	}

	/** 発生例外 */
	private Exception _exception;

	@Override
	protected ContactTypeResponseBean doInBackground(ContactTypeRequestBean... paramsBeans)
	{
		try
		{
			ContactTypeResponseBean ret = APIRequestHelper.fetchContactType(paramsBeans[0]);
			return ret;
		}
		catch (Exception e)
		{
			_exception = e;
		}

		return null;
	}

	@Override
	protected void onPostExecute(ContactTypeResponseBean contactTypeResponseBean) {
		if(_listener == null) { return; }

		/** 例外未発生時はレスポンスを通知、発生時は例外を通知 */
		if(_exception == null) {
			if(contactTypeResponseBean.isMemtenance()) {
				_listener.contactTypeOnMentenance(contactTypeResponseBean);
			} else {
				_listener.contactTypeOnResponse(contactTypeResponseBean);
			}
		} else {
			// Reached only when doInBackground caught an exception; the response argument is null
			// here and is not passed on.
			_listener.contactTypeOnException(_exception);
		}
	}
}
