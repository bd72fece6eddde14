/*
 * Sends the ConfirmDeliveryMusicTrack request through APIRequestHelper on a worker thread. It
 * notifies a ConfirmDeliveryMusicTrackTaskListener on the UI thread with one of three outcomes:
 * maintenance, normal response or exception. The listener must be set before the task completes,
 * because it is read only in onPostExecute.
 */
package com.brinoren.sfs.libapi.task;

import android.os.AsyncTask;

import com.brinoren.sfs.libapi.bean.request.ConfirmDeliveryMusicTrackRequestBean;
import com.brinoren.sfs.libapi.bean.response.ConfirmDeliveryMusicTrackResponseBean;
import com.brinoren.sfs.libapi.net.APIRequestHelper;
import com.brinoren.sfs.libapi.task.listener.ConfirmDeliveryMusicTrackTaskListener;

/**
 * ConfirmDeliveryMusicTrack 取得通信時タスク
 *
 */

public class ConfirmDeliveryMusicTrackTask extends AsyncTask<ConfirmDeliveryMusicTrackRequestBean, Void, ConfirmDeliveryMusicTrackResponseBean>
{
	/** 呼び出し元 */
	private ConfirmDeliveryMusicTrackTaskListener _listener = null;

	public void setListener(ConfirmDeliveryMusicTrackTaskListener _listener) {
		this._listener = _listener;
	}

	/** 発生例外 */
	private Exception _exception;

	@Override
	protected ConfirmDeliveryMusicTrackResponseBean doInBackground(ConfirmDeliveryMusicTrackRequestBean... paramsBeans)
	{
		try
		{
			ConfirmDeliveryMusicTrackResponseBean ret = APIRequestHelper.fetchConfirmDeliveryMusicTrack(paramsBeans[0]);
			return ret;
		}
		catch (Exception e)
		{
			// Any Exception is kept here for onPostExecute instead of propagating, including one
			// caused by a missing request argument. The null returned below is what onPostExecute
			// then receives.
			_exception = e;
		}

		return null;
	}

	@Override
	protected void onPostExecute(
			ConfirmDeliveryMusicTrackResponseBean confirmDeliveryMusicTrackResponseBean) {
		if(_listener == null) { return; }

		/** 例外未発生時はレスポンスを通知、発生時は例外を通知 */
		if(_exception == null) {
			if(confirmDeliveryMusicTrackResponseBean.isMemtenance()) {
				_listener.confirmDeliveredMusicTrackOnMentenance(confirmDeliveryMusicTrackResponseBean);
			} else {
				_listener.confirmDeliveredMusicTrackOnResponse(confirmDeliveryMusicTrackResponseBean);
			}
		} else {
			_listener.confirmDeliveredMusicTrackOnException(_exception);
		}
	}
}
