/*
 * Runs the BlockMemberList API call through APIRequestHelper on a background thread and hands the
 * outcome to a BlockMemberListTaskListener on the UI thread. doInBackground either returns the
 * response bean, or records the thrown exception in _exception and returns null. onPostExecute
 * then reads that field to pick one of three listener callbacks.
 */
package com.brinoren.sfs.libapi.task;

import android.os.AsyncTask;

import com.brinoren.sfs.libapi.bean.request.BlockMemberListRequestBean;
import com.brinoren.sfs.libapi.bean.response.BlockMemberListResponseBean;
import com.brinoren.sfs.libapi.net.APIRequestHelper;
import com.brinoren.sfs.libapi.task.listener.BlockMemberListTaskListener;

/**
 * BlockMemberList 通信時タスク
 */
public class BlockMemberListTask extends AsyncTask<BlockMemberListRequestBean, Void, BlockMemberListResponseBean>
{
	/** 呼び出し元 */
	private BlockMemberListTaskListener _listener = null;

	public void setListener(BlockMemberListTaskListener _listener) {
		this._listener = _listener;
	}

	/** 発生例外 */
	private Exception _exception;

	@Override
	protected BlockMemberListResponseBean doInBackground(BlockMemberListRequestBean... paramsBeans)
	{
		try
		{
			// Only the first request bean is used. With no argument, the index access throws
			// inside this try, so the empty call is reported to the listener as an exception.
			BlockMemberListResponseBean ret = APIRequestHelper.fetchBlockMemberList(paramsBeans[0]);
			return ret;
		}
		catch (Exception e)
		{
			_exception = e;
		}

		return null;
	}

	@Override
	protected void onPostExecute(BlockMemberListResponseBean blockMemberListResponseBean) {
		if(_listener == null) { return; }

		/** 例外未発生時はレスポンスを通知、発生時は例外を通知 */
		if(_exception == null) {
			if(blockMemberListResponseBean.isMemtenance()) {
				_listener.BlockMemberListOnMaintenance(blockMemberListResponseBean);
			} else {
				_listener.BlockMemberListOnResponse(blockMemberListResponseBean);
			}
		} else {
			_listener.BlockMemberListOnException(_exception);
		}
	}
}
