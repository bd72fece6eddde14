/*
 * Shows a web page inside a WebView, with a title in the action bar. createInstance packs the
 * title and URL into the arguments Bundle, and onCreate copies them into fields. onCreateView then
 * sets the action bar. On its first call it also inflates the layout, sets up the WebView and
 * loads the URL with the language code appended. Later calls return the cached view.
 */
package com.brinoren.sfs.tenant.module.base.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.brinoren.sfs.libapi.core.Property;
import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.app.activity.renewal.GlobalNaviActivity;
import com.brinoren.sfs.tenant.common.helper.CompatActionBarHelper;
import com.brinoren.sfs.tenant.common.ui.fragment.renewal.BaseV4Fragment;
import com.brinoren.sfs.tenant.module.base.manager.LanguageManager;

import timber.log.Timber;

public class FlexHtmlFragment extends BaseV4Fragment {

	private static final String PARAM_TITLE = "title";
	private static final String PARAM_URL = "url";

	/**
	 * Stays empty only when the fragment has no arguments, because createInstance always writes
	 * both keys.
	 */
	private String title = "";
	private String url = null;

	private View rootView = null;

	//**********************************************************************
	// static
	//**********************************************************************
	public static FlexHtmlFragment createInstance(String title, String url) {
		FlexHtmlFragment instance = new FlexHtmlFragment();
		Bundle args = new Bundle();
		args.putString(PARAM_TITLE, title);
		args.putString(PARAM_URL, url);
		// Keeping the values in the arguments Bundle instead of in fields lets the framework
		// restore them when it re-creates the fragment.
		instance.setArguments(args);
		return instance;
	}

	//**********************************************************************
	// override
	//**********************************************************************
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			title = getArguments().getString(PARAM_TITLE);
			url = getArguments().getString(PARAM_URL);
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		
		Timber.d("onCreateView");
		
		super.onCreateView(inflater, container, savedInstanceState);
		
		//ActionBar設定
		CompatActionBarHelper.setDefaultNoIndicator((GlobalNaviActivity)getActivity());
		// The action bar is set before the early return, so the title is applied again even when
		// the cached view is reused.
		CompatActionBarHelper.setTitle((GlobalNaviActivity)getActivity(), this.title, -1);
		
		// Returning the cached view skips inflating the layout again, so the page already in the
		// WebView is not reloaded.
		if(rootView != null){
			return rootView;
		}
		
		// 画面の初期化
		rootView = inflater.inflate(R.layout.fragment_module_inappbilling_flexhtml, container, false);
		
		// WebViewの初期設定
		final WebView webView = (WebView) rootView.findViewById(R.id.flex_html_webview);
		webView.getSettings().setJavaScriptEnabled(true);
		// The user agent comes from Property.getUserAgent instead of the WebView default.
		webView.getSettings().setUserAgentString(Property.getUserAgent());
		webView.getSettings().setJavaScriptEnabled(true);
		// LanguageManager.appendLangCode adds the current language to the URL before it is loaded.
		webView.loadUrl(LanguageManager.appendLangCode(getContext(), url));

		return rootView;
	}
}
