/*
 * Registers the message box as a module with its title and mail icon, and opens MessageBoxActivity
 * for the default action. It also keeps the server's last update time in memory until the screen
 * opens, and then writes it to preferences under the MessageBox signature.
 */
package com.brinoren.sfs.tenant.module.messagebox;

import android.content.Context;
import android.content.Intent;

import com.brinoren.sfs.common.core.Preference;
import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.common.helper.ResourceHelper;
import com.brinoren.sfs.tenant.module.SfsModuleSignature;
import com.brinoren.sfs.tenant.module.base.SfsBaseModule;
import com.brinoren.sfs.tenant.module.messagebox.activity.MessageBoxActivity;

import timber.log.Timber;

/**
 * メッセージボックスモジュール
 * ACTION_DEFAULT でメッセージボックス画面を開きます。
 */
public class SfsMessageBoxModule extends SfsBaseModule {

	/** サーバーから通知されたメッセージの最終更新日時 (未取得は 0) */
	private long latestDate = 0;

	public SfsMessageBoxModule() {
		// A failure while building the title or icon is only printed, so the module is still
		// created with whatever fields were set before the exception.
		try {
			signature = SfsModuleSignature.MessageBox;
			setTitle();
			iconSelectorResourceId = android.R.drawable.ic_dialog_email;

			// メッセージボックスURL（Property.getMessageBoxUrl）が空の間はメニューに出さない（GlobalNaviActivity）
			setIsShowMenu(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void setTitle() {
		title = ResourceHelper.getString(context, R.string.module_name_messagebox);
	}

	/**
	 * 最終更新日時を保持します。画面を開いたときに既読として保存されます。
	 */
	public void setLatestDate(long latestDate) {
		this.latestDate = latestDate;
	}

	public long getLatestDate() {
		return latestDate;
	}

	/**
	 * メッセージボックスを開いたので、保持している最終更新日時を既読として保存します。
	 */
	public void saveLatestDate() {
		// Zero means no update time has been received, so the stored read time is left as it is.
		if (latestDate > 0) {
			Preference.setLatestUpdateDateByModuleSignature(SfsModuleSignature.MessageBox.toString(), latestDate);
		}
	}

	@Override
	public void startAction(Context context, int action) {
		Timber.d("startAction: action=%d", action);
		if (action == ACTION_DEFAULT) {
			Intent intent = new Intent(context, MessageBoxActivity.class);
			// Message id 0 makes MessageBoxActivity load the URL without a message_id query.
			intent.putExtra(MessageBoxActivity.EXTRA_MESSAGE_ID, 0);
			context.startActivity(intent);
		}
	}
}
