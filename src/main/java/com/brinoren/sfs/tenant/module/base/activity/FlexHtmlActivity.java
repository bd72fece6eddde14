/*
 * Shows one web page in a WebView under an action-bar title. createIntent packs the title and URL
 * as extras. onCreate reads them back, enables JavaScript, sets the API user agent and loads the
 * URL after LanguageManager adds the language code. Back navigation walks the page history before
 * it leaves the screen.
 */
package com.brinoren.sfs.tenant.module.base.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brinoren.sfs.libapi.core.Property;
import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.common.helper.ActionBarHelper;
import com.brinoren.sfs.tenant.module.base.manager.LanguageManager;

import timber.log.Timber;

/**
 * 指定したURLのページ (利用規約・特定商取引法・個人情報保護方針など) を WebView で表示する画面
 * タイトルはアクションバーに表示します。
 */
public class FlexHtmlActivity extends ModuleBaseActivity {

	private static final String PARAM_TITLE = "title";
	private static final String PARAM_URL = "url";

	private WebView webView;

	public static Intent createIntent(Context context, String title, String url) {
		Intent intent = new Intent(context, FlexHtmlActivity.class);
		intent.putExtra(PARAM_TITLE, title);
		intent.putExtra(PARAM_URL, url);
		return intent;
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_module_inappbilling_flexhtml);

		String title = getIntent().getStringExtra(PARAM_TITLE);
		String url = getIntent().getStringExtra(PARAM_URL);
		Timber.d("onCreate: title=%s, url=%s", title, url);

		ActionBarHelper.setDefaultNoIndicator(this);
		// A missing title extra is shown as an empty title rather than null.
		ActionBarHelper.setTitle(this, title != null ? title : "", -1);

		webView = (WebView) findViewById(R.id.flex_html_webview);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setUserAgentString(Property.getUserAgent());
		// A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
		// another app.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(LanguageManager.appendLangCode(this, url));
	}

	@Override
	public void onBackPressed() {
		// Back returns to the previous page while there is history; only from the first page does
		// it close the screen.
		if (webView != null && webView.canGoBack()) {
			webView.goBack();
			return;
		}
		super.onBackPressed();
	}
}
