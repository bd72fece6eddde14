/*
 * Keeps one lazily created HttpController and a static application Context, and forwards each bean
 * given to notifyRequest to the optional public RequestListener.
 */
package com.brinoren.sfs.libapi.net;

import android.content.Context;

import com.brinoren.sfs.libapi.bean.request.BaseRequestBean;

/**
 * API通信の管理.
 * APIRequestHelperが送る全てのリクエストBeanを、送信前に登録されたリスナーへ通知する.
 */
public class HttpController {

	/** リクエスト送信通知 */
	public interface RequestListener {
		void onRequest(BaseRequestBean requestBean);
	}

	private static HttpController httpController;
	private static Context applicationContext;

	/** 通信リスナー */
	public RequestListener requestListener;

	public static HttpController getInstance() {
		if (httpController == null) {
			httpController = new HttpController();
		}
		return httpController;
	}

	private HttpController() {}

	public static void setApplicationContext(Context context) {
		applicationContext = context;
	}

	public static Context getApplicationContext() {
		return applicationContext;
	}

	/**
	 * 送信前の通知（リスナーの例外は通信を止めない）
	 */
	void notifyRequest(BaseRequestBean requestBean) {
		// The local copy makes the null check and the call use the same listener even if the field
		// is reassigned in between.
		RequestListener listener = requestListener;
		if (listener == null) {
			return;
		}
		// Only Exception is caught and logged; an Error from the listener still propagates.
		try {
			listener.onRequest(requestBean);
		} catch (Exception e) {
			com.brinoren.sfs.libcommon.util.BLog.e("HttpController#notifyRequest", e);
		}
	}
}
