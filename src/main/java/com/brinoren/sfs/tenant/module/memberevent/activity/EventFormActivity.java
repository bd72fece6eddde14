/*
 * Shows the event web form inside a WebView. onCreate takes the URL from the "URL" extra that
 * EventDetailActivity sets and adds a language code through LanguageManager. It then loads the
 * page with JavaScript enabled and the app's user agent, which is the same string the HTTP client
 * sends.
 */
package com.brinoren.sfs.tenant.module.memberevent.activity;

import android.os.Bundle;
import android.webkit.WebView;

import com.brinoren.sfs.libapi.core.Property;
import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.common.helper.ActionBarHelper;
import com.brinoren.sfs.tenant.module.base.activity.ModuleBaseActivity;
import com.brinoren.sfs.tenant.module.base.manager.LanguageManager;

/**
 * イベントWEBフォーム画面
 */
public class EventFormActivity extends ModuleBaseActivity {

    WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_module_memberevent_form);

        ActionBarHelper.setDefaultNoIndicator(this);
        ActionBarHelper.setTitle(this, getResources().getString(R.string.memberevent_eventform_actionbar_title), -1);

        final String url = getIntent().getStringExtra("URL");
        mWebView = (WebView) findViewById(R.id.memberevent_form_webview);

        mWebView.getSettings().setUserAgentString(Property.getUserAgent());
        mWebView.getSettings().setJavaScriptEnabled(true);
        String appendedUrl = LanguageManager.appendLangCode(this, url);
        mWebView.loadUrl(appendedUrl);
    }

}
