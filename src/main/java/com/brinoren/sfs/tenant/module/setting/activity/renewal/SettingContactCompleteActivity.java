/*
 * Completion screen shown after a contact message is sent: it shows a title and a button, and both
 * the button and the back key close it. SettingContactConfirmActivity opens it for a result and
 * finishes itself when it closes.
 */
package com.brinoren.sfs.tenant.module.setting.activity.renewal;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.Button;

import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.common.helper.ActionBarHelper;
import com.brinoren.sfs.tenant.module.base.activity.ModuleBaseActivity;

/**
 * お問い合わせ完了画面Activity
 * 
 */
public class SettingContactCompleteActivity extends ModuleBaseActivity implements View.OnClickListener {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contact_complete);
		
		// アクションバーにタイトル設定
		ActionBarHelper.setDefaultNoIndicator(this);
		ActionBarHelper.setTitle(this,getResources().getString(R.string.contact_complete_top), -1);
		
		Button button = (Button)findViewById(R.id.contact_complete_button);
		button.setOnClickListener(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true without inflating anything, so the menu has no items.
		return true;
	}


	@Override
	public void onClick(View arg0) {
		finish();
	}
	
	/**
	 * アプリ内戻るボタン
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// The back key is caught before normal dispatch and just closes the screen; other keys get
		// default handling.
		if(event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.dispatchKeyEvent(event);
	}
	
}
