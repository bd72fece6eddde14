/*
 * Confirmation screen for a contact message: it shows the mail address, category name and message
 * text passed in intent extras and keeps the contact type. The send button builds a
 * RegistContactRequestBean from the displayed texts plus the device model, OS release and device
 * ID, then runs RegistContactTask with this activity as its listener. A response with a head opens
 * the completion screen for a result; when that screen closes, this one finishes with
 * RESULT_CANCELED. The back key finishes with RESULT_OK, and exception or maintenance callbacks
 * show the base class's error or maintenance screens.
 */
package com.brinoren.sfs.tenant.module.setting.activity.renewal;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brinoren.sfs.libapi.bean.request.RegistContactRequestBean;
import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;
import com.brinoren.sfs.libapi.bean.response.RegistContactResponseBean;
import com.brinoren.sfs.libapi.task.RegistContactTask;
import com.brinoren.sfs.libapi.task.listener.RegistContactTaskListener;
import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.common.helper.ActionBarHelper;
import com.brinoren.sfs.tenant.common.helper.DeviceHelper;
import com.brinoren.sfs.tenant.module.base.activity.ModuleBaseActivity;

/**
 * お問い合わせ内容確認画面Activity
 * 
 */
public class SettingContactConfirmActivity extends ModuleBaseActivity
	implements View.OnClickListener, RegistContactTaskListener {
	
	/** TAG */
	private static final String TAG = "ContactConfirmActivity";
	/** 完了画面リクエストコード */
	private static final int REQUEST_SETTING_CONTACT_COMPLETE = 25000;
	
	// パラメータ
	int mContactType;
	/**
	 * These three views hold the displayed values and are also where the request reads them back
	 * when sending.
	 */
	TextView mTextViewMail;
	TextView mTextViewCategoryName;
	TextView mTextViewContactContent;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contact_confirm); 
		
		// アクションバーにタイトル設定
		ActionBarHelper.setDefaultNoIndicator(this);
		ActionBarHelper.setTitle(this,getResources().getString(R.string.contact_confirm_top), -1);
		
		//リスナー設定
		Button button = (Button)findViewById(R.id.contact_confirm_button);
		button.setOnClickListener(this);
		
		//確認画面テキスト表示設定
		Intent intent = getIntent();
		mTextViewMail			= (TextView)findViewById(R.id.contact_confirm_text_mail_address);
		mTextViewCategoryName	= (TextView)findViewById(R.id.contact_confirm_text_category_name);
		mTextViewContactContent	= (TextView)findViewById(R.id.contact_confirm_text_contact_content);
		
		// パラメータ設定
		mTextViewMail.setText(intent.getStringExtra("MAIL"));
		mTextViewCategoryName.setText(intent.getStringExtra("CONTACT_TYPE_NAME"));
		mTextViewContactContent.setText(intent.getStringExtra("MATTER"));
		mContactType=0;
		// The CONTACT_TYPE extra falls back to -1 when the intent lacks it.
		mContactType = intent.getIntExtra("CONTACT_TYPE",-1);
	}
	
	/**
	 * 送信ボタンタップ処理
	 */
	@Override
	public void onClick(View v) {

		int id = v.getId();
		
		// The send button is the only view this listener acts on.
		if (id == R.id.contact_confirm_button) {
		
			//送信リクエスト作成
			RegistContactRequestBean requestBean = new RegistContactRequestBean();
			RegistContactTask task = new RegistContactTask();
			// パラメータ設定
			requestBean.setMailaddress(mTextViewMail.getText().toString());			// メールアドレス
			requestBean.setDevice_name(Build.MODEL);								// デバイス名
			requestBean.setOs_ver(Build.VERSION.RELEASE);							// OSバージョン
			requestBean.setContact_title(mTextViewCategoryName.getText().toString());// お問い合わせ区分
			requestBean.setContact_type(mContactType);								// お問い合わせ種別
			requestBean.setContact_text(mTextViewContactContent.getText().toString());// お問い合わせ内容
			requestBean.setDevice_id(DeviceHelper.getDeviceId(this));				// Device Id
			
			//リスナー設定
			task.setListener(this);
			//タスク実行
			task.execute(requestBean);
			// 処理中ダイアログを表示する
			showProgressDialog(getString(R.string.search_result_server_progress));
		}
		
	}

	@Override
	public void registContactOnResponse(RegistContactResponseBean responseBean) {
		
		Log.d(TAG, "registContactOnResponse");
		// The completion screen opens whenever the response and its head are non-null, whatever
		// the message or result code; otherwise the dialog is hidden and the user stays on this
		// screen.
		if (responseBean != null) {
			//リクエスト結果表示
			BaseResponseBean.HeadAttr head = responseBean.getHead();
			if (head != null) {
				String msg = head.getMessage();
				if (msg != null && msg.isEmpty() == false) {
					Log.d(TAG, "msg:" + msg);
				}

				// お問い合わせ完了画面表示
				startActivityForResult(new Intent(getBaseContext(),SettingContactCompleteActivity.class), REQUEST_SETTING_CONTACT_COMPLETE);
			}
		}
		hideProgressDialog();
	}

	@Override
	public void registContactOnException(Exception e) {
		Log.d(TAG,"registContactOnException");
		hideProgressDialog();
		showError(e);
	}
	
	@Override
	public void registContactOnMentenance(BaseResponseBean responseBean) {
		Log.d(TAG,"registContactOnMentenance");
		hideProgressDialog();
		showMaintain(responseBean);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			case REQUEST_SETTING_CONTACT_COMPLETE:
				// 送信完了時のActivityに遷移するので親のActivityも終了する。
				this.setResult(RESULT_CANCELED);
				finish();
				break;
			default:
				break;
		}
	}
	
	/**
	 * アプリ内戻るボタン
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Back is caught before normal dispatch so the activity can set RESULT_OK before
		// finishing.
		if(event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			setResult(RESULT_OK);
			finish();
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true without inflating anything, so the menu has no items.
		return true;
	}


}
