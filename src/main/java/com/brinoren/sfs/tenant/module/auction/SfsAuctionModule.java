/*
 * Auction module: its constructor registers the auction title, selector icon and menu visibility,
 * and startAction opens the auction URL from Property in the in-app WebView screen. Nothing opens
 * for any action other than ACTION_DEFAULT, or while the URL is null or empty.
 */
package com.brinoren.sfs.tenant.module.auction;

import android.content.Context;

import com.brinoren.sfs.common.core.Property;
import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.common.helper.ResourceHelper;
import com.brinoren.sfs.tenant.module.SfsModuleSignature;
import com.brinoren.sfs.tenant.module.base.SfsBaseModule;
import com.brinoren.sfs.tenant.module.base.activity.FlexHtmlActivity;

import timber.log.Timber;

/**
 * オークションモジュール. 端末登録で設定されたオークションサイト（Property.getAuctionUrl）を、起動時に設定したセッションCookieを読むアプリ内のWebView（FlexHtmlActivity）で開く.
 * URLが空の間はメニューに出ない（ModuleBaseActivity）.
 */
public class SfsAuctionModule extends SfsBaseModule {

	public SfsAuctionModule() {
		// Any exception during setup is printed and swallowed, leaving the module with whatever
		// fields were set before it.
		try {
			signature = SfsModuleSignature.Auction;

			setTitle();
			iconSelectorResourceId = R.drawable.selector_icon_module_auction;

			setIsShowMenu(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void setTitle() {
		// Reads the static context, which must already be set when the constructor calls this.
		title = ResourceHelper.getString(context, R.string.module_name_auction);
	}

	@Override
	public void startAction(Context context, int action) {
		Timber.d("startAction: action=%d", action);
		String url = Property.getAuctionUrl();
		if (action == ACTION_DEFAULT && url != null && !url.isEmpty()) {
			context.startActivity(FlexHtmlActivity.createIntent(context, title, url));
		}
	}
}
