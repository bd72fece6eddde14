/*
 * An AsyncTask that sends one GenreListRequestBean through the shared API helper off the main
 * thread and reports back on the main thread. doInBackground saves any exception in a field
 * instead of throwing it. onPostExecute then calls one of three listener methods: exception,
 * maintenance, or the normal response.
 */
package com.brinoren.sfs.tenant.module.genrelist.task;

import android.os.AsyncTask;

import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;
import com.brinoren.sfs.libapi.net.APIRequestHelper;
import com.brinoren.sfs.tenant.module.genrelist.bean.GenreListDataResponseBean;
import com.brinoren.sfs.tenant.module.genrelist.bean.GenreListRequestBean;

/**
 * ジャンル一覧取得通信時タスク
 */
public class GenreListTask extends AsyncTask<GenreListRequestBean, Void, GenreListDataResponseBean> {

	public interface GenreListTaskListener {
		void GenreListOnResponse(GenreListDataResponseBean response);

		void GenreListOnException(Exception exception);

		void GenreListOnMaintenance(BaseResponseBean response);
	}

	/** APIRequestHelper の共通通信処理を使う */
	private static class Api extends APIRequestHelper {
		static GenreListDataResponseBean fetch(GenreListRequestBean bean) throws Exception {
			return request(bean, GenreListDataResponseBean.class);
		}
	}

	private GenreListTaskListener _listener = null;
	/**
	 * Written in doInBackground and read in onPostExecute; AsyncTask runs these in that order.
	 */
	private Exception _exception;

	public void set_listener(GenreListTaskListener listener) {
		this._listener = listener;
	}

	@Override
	protected GenreListDataResponseBean doInBackground(GenreListRequestBean... params) {
		try {
			// Only the first request bean is sent; any extra params are ignored.
			return Api.fetch(params[0]);
		} catch (Exception e) {
			_exception = e;
		}
		// Null is returned on failure, with the cause kept in _exception, which onPostExecute
		// checks before touching the response.
		return null;
	}

	@Override
	protected void onPostExecute(GenreListDataResponseBean response) {
		// With no listener set, the result is dropped.
		if (_listener == null) {
			return;
		}
		if (_exception != null) {
			_listener.GenreListOnException(_exception);
		} else if (response.isMemtenance()) {
			_listener.GenreListOnMaintenance(response);
		} else {
			_listener.GenreListOnResponse(response);
		}
	}
}
