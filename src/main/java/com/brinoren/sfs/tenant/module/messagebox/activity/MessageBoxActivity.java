/*
 * Shows the message box web page in a WebView and carries its session across launches through
 * cookies. Before loading, the API session cookie and any saved message box session key are
 * written to the cookie store for the URL. After each page finishes, the first cookie that is not
 * the API cookie is saved as the new session key. Opening the screen also marks the module as read
 * by saving its latest update time.
 */
package com.brinoren.sfs.tenant.module.messagebox.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.brinoren.sfs.common.core.Preference;
import com.brinoren.sfs.common.core.Property;
import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.module.SfsModuleManager;
import com.brinoren.sfs.tenant.module.SfsModuleSignature;
import com.brinoren.sfs.tenant.module.base.activity.ModuleBaseActivity;
import com.brinoren.sfs.tenant.module.messagebox.SfsMessageBoxModule;

import timber.log.Timber;

/**
 * メッセージボックス画面
 * Property.getMessageBoxUrl() を WebView で表示します。extra "message_id" が 1 以上の場合はそのメッセージを開きます。
 */
public class MessageBoxActivity extends ModuleBaseActivity {

	public static final String EXTRA_MESSAGE_ID = "message_id";

	private WebView webView;
	private ProgressBar progressBar;

	@Override
	@SuppressLint("SetJavaScriptEnabled")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_module_messagebox);

		webView = (WebView) findViewById(R.id.messagebox_webview);
		progressBar = (ProgressBar) findViewById(R.id.messagebox_progress);

		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setUserAgentString(Property.getUserAgent());
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				progressBar.setVisibility(View.VISIBLE);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				progressBar.setVisibility(View.GONE);
				// Saving on every finished page lets a session key issued during navigation
				// replace the stored one.
				saveSessionCookie(url);
			}
		});

		String url = Property.getMessageBoxUrl();
		// Finishing here happens before any cookie is set or the read time is saved.
		if (url == null || url.isEmpty()) {
			Timber.w("message box url is empty");
			finish();
			return;
		}
		// Cookies are set before loadUrl so that the first request already carries the session.
		setSessionCookie(url);

		int messageId = getIntent().getIntExtra(EXTRA_MESSAGE_ID, -1);
		if (messageId > 0) {
			// For example, message id 5 appends message_id=5 to the query, joined with & if the
			// URL already has one. The -1 default from a missing extra and the 0 from the module
			// leave the URL unchanged.
			url = Uri.parse(url).buildUpon().appendQueryParameter(EXTRA_MESSAGE_ID, String.valueOf(messageId)).build().toString();
		}
		Timber.d("load: %s", url);
		webView.loadUrl(url);

		// 開いたので更新マークを消す
		try {
			SfsModuleManager moduleManager = SfsModuleManager.getInstance();
			// When the module is not loaded there is no latest date to save; any exception here is
			// only logged, so the page still shows.
			if (moduleManager.isLoaded(SfsModuleSignature.MessageBox)) {
				((SfsMessageBoxModule) moduleManager.getModule(SfsModuleSignature.MessageBox)).saveLatestDate();
			}
		} catch (Exception e) {
			Timber.e(e, "saveLatestDate");
		}
	}

	/**
	 * API のセッションと、保存済みのメッセージボックスのセッションキーを Cookie に設定します。
	 */
	private void setSessionCookie(String url) {
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		String name = com.brinoren.sfs.libapi.core.Preference.getCookieName();
		String value = com.brinoren.sfs.libapi.core.Preference.getCookieValue();
		if (name != null && !name.isEmpty()) {
			cookieManager.setCookie(url, name + "=" + value);
		}
		String sessionKey = Preference.getPrefReceiveBoxSessionKey();
		if (sessionKey != null && !sessionKey.isEmpty()) {
			// The saved key is a single name=value entry; semicolons are removed and spaces
			// trimmed before it is set.
			cookieManager.setCookie(url, sessionKey.replace(";", "").trim());
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			cookieManager.flush();
		}
	}

	/**
	 * メッセージボックスが発行したセッションキー (Cookie の先頭の項目) を保存し、次回起動時に復元できるようにします。
	 */
	private void saveSessionCookie(String url) {
		String cookies = CookieManager.getInstance().getCookie(url);
		if (cookies == null || cookies.isEmpty()) {
			return;
		}
		String apiCookieName = com.brinoren.sfs.libapi.core.Preference.getCookieName();
		// The cookie string is a semicolon-separated name=value list. The first non-empty entry
		// that is not the API cookie is stored, and any later entries are ignored.
		for (String cookie : cookies.split(";")) {
			String entry = cookie.trim();
			if (entry.isEmpty() || (apiCookieName != null && !apiCookieName.isEmpty() && entry.startsWith(apiCookieName + "="))) {
				continue;
			}
			Preference.setPrefReceiveBoxSessionKey(entry);
			return;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && webView != null && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		if (webView != null) {
			webView.destroy();
			webView = null;
		}
		super.onDestroy();
	}
}
