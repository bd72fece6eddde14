/*
 * Shows the configured web inquiry form in a WebView, with a language code appended to its URL,
 * and lets the back key walk the page history before the screen closes.
 */
package com.brinoren.sfs.tenant.module.contact.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brinoren.sfs.common.core.Property;
import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.common.helper.ActionBarHelper;
import com.brinoren.sfs.tenant.module.base.activity.ModuleBaseActivity;
import com.brinoren.sfs.tenant.module.base.manager.LanguageManager;

import timber.log.Timber;

/**
 * Webのお問い合わせフォーム（Property の webinquiry URL）を WebView で表示する画面
 */
public class WebinquiryActivity extends ModuleBaseActivity {

    private WebView webView;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the flex HTML layout, which supplies the WebView with id flex_html_webview.
        setContentView(R.layout.fragment_module_inappbilling_flexhtml);

        ActionBarHelper.setDefaultNoIndicator(this);
        ActionBarHelper.setTitle(this, getResources().getString(R.string.contact_input_top), -1);

        String url = Property.getWebinquiryUrl();
        Timber.d("Webinquiry url=%s", url);

        webView = (WebView) findViewById(R.id.flex_html_webview);
        webView.getSettings().setJavaScriptEnabled(true);
        // The user agent comes from the libapi Property class, not the common core one that
        // supplies the URL.
        webView.getSettings().setUserAgentString(com.brinoren.sfs.libapi.core.Property.getUserAgent());
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(LanguageManager.appendLangCode(this, url));

        sendAnalytics("サポート/お問い合わせ");
    }

    @Override
    public void onBackPressed() {
        // Back steps through the pages loaded in the form first; only with no history left does it
        // close the activity.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return;
        }
        super.onBackPressed();
    }
}
