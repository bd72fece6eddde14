/*
 * Shows an error as a short toast; every error type maps to the same data-fetch error string.
 */
package com.brinoren.sfs.tenant.module.base.manager;

import android.content.Context;
import android.widget.Toast;

import com.brinoren.sfs.tenant.R;

/**
 * エラー内容をトーストで表示します。
 */
public class ToastManager {

	/** エラー種別: データを取得できなかった */
	public static final int ERR_GET_DATA = 1;

	/**
	 * 種別に応じたエラーメッセージをトーストで表示します。
	 */
	public static void showErrToast(Context context, int errType) {
		String message;
		switch (errType) {
			case ERR_GET_DATA:
			// Unknown types fall through to default, so any errType shows this message.
			default:
				message = context.getString(R.string.mypage_camera_getdata_error);
				break;
		}
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}
}
