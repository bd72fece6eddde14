/*
 * Fetches the product purchase list on a worker thread via APIRequestHelper and hands the outcome
 * to the listener on the UI thread. If an exception was thrown it is reported; otherwise the bean
 * goes through the maintenance or response callback.
 */
package com.brinoren.sfs.libapi.task;

import android.os.AsyncTask;

import com.brinoren.sfs.libapi.bean.request.ProductPurchaseListRequestBean;
import com.brinoren.sfs.libapi.bean.response.ProductPurchaseListResponseBean;
import com.brinoren.sfs.libapi.net.APIRequestHelper;
import com.brinoren.sfs.libapi.task.listener.ProductPurchaseListTaskListener;

/**
 * ProductPurchaseList 通信時タスク
 */
public class ProductPurchaseListTask extends AsyncTask<ProductPurchaseListRequestBean, Void, ProductPurchaseListResponseBean>
{
	/** 呼び出し元 */
	private ProductPurchaseListTaskListener _listener = null;

	/**
	 * Must be set before the result arrives; otherwise the outcome is discarded.
	 */
	public void setListener(ProductPurchaseListTaskListener _listener) {
		this._listener = _listener;
	}

	/** 発生例外 */
	private Exception _exception;

	@Override
	protected ProductPurchaseListResponseBean doInBackground(ProductPurchaseListRequestBean... paramsBeans)
	{
		try
		{
			ProductPurchaseListResponseBean ret = APIRequestHelper.fetchProductPurchaseList(paramsBeans[0]);
			return ret;
		}
		catch (Exception e)
		{
			// Caught here so the failure reaches the listener on the UI thread instead of escaping
			// the worker thread.
			_exception = e;
		}

		return null;
	}

	@Override
	protected void onPostExecute(ProductPurchaseListResponseBean productPurchaseListResponseBean) {
		if(_listener == null) { return; }

		/** 例外未発生時はレスポンスを通知、発生時は例外を通知 */
		if(_exception == null) {
			// The bean is dereferenced only on this no-exception path.
			if(productPurchaseListResponseBean.isMemtenance()) {
				_listener.productPurchaseListOnMentenance(productPurchaseListResponseBean);
			} else {
				_listener.productPurchaseListOnResponse(productPurchaseListResponseBean);
			}
		} else {
			_listener.productPurchaseListOnException(_exception);
		}
	}
}
