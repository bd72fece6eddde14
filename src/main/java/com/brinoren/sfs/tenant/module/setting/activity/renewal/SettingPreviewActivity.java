/*
 * Keeps a single preview-mode boolean in a private SharedPreferences file. The screen's switch
 * reads and writes that value, and isPreviewMode lets other code read it without opening the
 * screen.
 */
package com.brinoren.sfs.tenant.module.setting.activity.renewal;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.Toast;

import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.common.helper.CompatActionBarHelper;
import com.brinoren.sfs.tenant.module.base.activity.ModuleBaseCompatActivity;

/**
 * 設定 > プレビューモード（管理者のみ設定画面に表示される）
 * プレビューモードのオン・オフを端末に保存します。
 */
public class SettingPreviewActivity extends ModuleBaseCompatActivity {

	/** 保存先 */
	public static final String PREF_NAME = "setting_preview";
	/**
	 * Key inside PREF_NAME; both isPreviewMode and the switch read it with a default of false, so
	 * preview mode is off until the switch is turned on.
	 */
	public static final String PREF_KEY_PREVIEW_MODE = "preview_mode";

	/**
	 * プレビューモード中かを返す
	 */
	public static boolean isPreviewMode(Context context) {
		return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getBoolean(PREF_KEY_PREVIEW_MODE, false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_preview);

		CompatActionBarHelper.setDefaultNoIndicator(this);
		CompatActionBarHelper.setTitle(this, getString(R.string.settings_preview_mode), -1);

		final SharedPreferences preferences = getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		Switch previewSwitch = (Switch) findViewById(R.id.setting_preview_switch);
		// The checked state is set before the listener is attached, so the initial state neither
		// saves nor shows a toast.
		previewSwitch.setChecked(preferences.getBoolean(PREF_KEY_PREVIEW_MODE, false));
		previewSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// apply writes to disk asynchronously, and isPreviewMode sees the new value at
				// once through the in-memory copy.
				preferences.edit().putBoolean(PREF_KEY_PREVIEW_MODE, isChecked).apply();
				Toast.makeText(SettingPreviewActivity.this, getString(R.string.settings_preview_mode) + (isChecked ? " ON" : " OFF"), Toast.LENGTH_SHORT).show();
			}
		});

		sendAnalytics("設定/プレビューモード");
	}
}
