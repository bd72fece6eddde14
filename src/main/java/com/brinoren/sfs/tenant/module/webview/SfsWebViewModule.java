/*
 * Offers the WebView entry with its signature, title and icon, and on the default action opens the
 * configured URL in FlexHtmlActivity; any other action, or a null or empty URL, does nothing.
 */
package com.brinoren.sfs.tenant.module.webview;

import android.content.Context;

import com.brinoren.sfs.common.core.Property;
import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.common.helper.ResourceHelper;
import com.brinoren.sfs.tenant.module.SfsModuleSignature;
import com.brinoren.sfs.tenant.module.base.SfsBaseModule;
import com.brinoren.sfs.tenant.module.base.activity.FlexHtmlActivity;

import timber.log.Timber;

/**
 * WebViewモジュール. 端末登録で設定されたURL（Property.getWebViewUrl）をアプリ内のWebView（FlexHtmlActivity）で開く.
 * URLが空の間はメニューに出ない（ModuleBaseActivity）.
 */
public class SfsWebViewModule extends SfsBaseModule {

	public SfsWebViewModule() {
		// Any exception during setup is printed and swallowed, so the module is still created,
		// possibly with some fields unset.
		try {
			signature = SfsModuleSignature.WebView;

			setTitle();
			iconSelectorResourceId = R.drawable.selector_icon_module_webview;

			setIsShowMenu(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void setTitle() {
		// Reads the string through the inherited context field.
		title = ResourceHelper.getString(context, R.string.module_name_webview);
	}

	@Override
	public void startAction(Context context, int action) {
		Timber.d("startAction: action=%d", action);
		String url = Property.getWebViewUrl();
		if (action == ACTION_DEFAULT && url != null && !url.isEmpty()) {
			context.startActivity(FlexHtmlActivity.createIntent(context, title, url));
		}
	}
}
