/*
 * Requests the GetMusicAlbumListV2 data through APIRequestHelper on a worker thread and dispatches
 * the outcome to a GetMusicAlbumListV2TaskListener. An AsyncTask instance executes only once, so
 * _exception starts null for every run and needs no reset. A new request needs a new task.
 */
package com.brinoren.sfs.libapi.task.renewal;

import android.os.AsyncTask;

import com.brinoren.sfs.libapi.bean.request.renewal.GetMusicAlbumListV2RequestBean;
import com.brinoren.sfs.libapi.bean.response.renewal.GetMusicAlbumListV2ResponseBean;
import com.brinoren.sfs.libapi.net.APIRequestHelper;
import com.brinoren.sfs.libapi.task.listener.renewal.GetMusicAlbumListV2TaskListener;

/**
 * GetMusicAlbumListV2 取得通信時タスク
 *
 */

public class GetMusicAlbumListV2Task extends AsyncTask<GetMusicAlbumListV2RequestBean, Void, GetMusicAlbumListV2ResponseBean>
{
	/** 呼び出し元 */
	private GetMusicAlbumListV2TaskListener _listener = null;

	public void set_listener(GetMusicAlbumListV2TaskListener _listener) {
		this._listener = _listener;
	}

	/** 発生例外 */
	private Exception _exception;

	@Override
	protected GetMusicAlbumListV2ResponseBean doInBackground(GetMusicAlbumListV2RequestBean... paramsBeans)
	{
		try
		{
			// This runs on the worker thread, so if the helper call blocks, it does not stall the
			// main thread.
			GetMusicAlbumListV2ResponseBean ret = APIRequestHelper.fetchGetMusicAlbumListV2(paramsBeans[0]);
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
			GetMusicAlbumListV2ResponseBean getMusicAlbumListV2ResponseBean) {
		// With no listener, the result and any exception are dropped.
		if(_listener == null) { return; }

		/** 例外未発生時はレスポンスを通知、発生時は例外を通知 */
		if(_exception == null) {
			if(getMusicAlbumListV2ResponseBean.isMemtenance()) {
				_listener.GetMusicAlbumListV2OnMaintenance(getMusicAlbumListV2ResponseBean);
			} else {
				_listener.GetMusicAlbumListV2OnResponse(getMusicAlbumListV2ResponseBean);
			}
		} else {
			_listener.GetMusicAlbumListV2OnException(_exception);
		}
	}
}
