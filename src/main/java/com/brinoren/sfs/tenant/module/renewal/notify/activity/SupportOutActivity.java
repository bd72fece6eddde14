/*
 * Shows a fixed message that the OS version is outside support. The close button answers RESULT_OK
 * and finishes, so the caller always gets that result when the user closes this screen.
 */
package com.brinoren.sfs.tenant.module.renewal.notify.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brinoren.sfs.tenant.R;

/**
 * サポート対象外OSのお知らせ画面
 * 閉じると呼び出し元 (TopActivity) に戻ります。
 */
public class SupportOutActivity extends Activity {

	/** startActivityForResult のリクエストコード */
	public static final int SUPPORTOUTACTIVITY_REQUESTCODE = 9001;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_support_out);

		((TextView) findViewById(R.id.support_out_message)).setText(
				"ご利用のOSバージョンはサポート対象外です。\n"
				+ "アプリの動作は保証されません。OSのアップデートをお願いします。");
		findViewById(R.id.support_out_close_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_OK);
				finish();
			}
		});
	}
}
