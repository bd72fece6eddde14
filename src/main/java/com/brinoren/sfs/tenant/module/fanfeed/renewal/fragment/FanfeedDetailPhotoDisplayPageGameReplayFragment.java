/*
 * Plays a game replay for an attachment in a WebView. createInstance stores the contents info in
 * the arguments, and onCreate derives the replay URL from it. onCreateView configures the WebView
 * and loads that URL, and onDestroy stops and releases the WebView.
 */
package com.brinoren.sfs.tenant.module.fanfeed.renewal.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.android.volley.toolbox.ImageLoader;
import com.brinoren.sfs.libapi.bean.renewal.data.attachment_contents_info;
import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.common.ui.fragment.renewal.BaseV4Fragment;
import com.brinoren.sfs.tenant.module.fanfeed.widget.zoomablenetworkimageview.ZoomableNetworkImageView;

import timber.log.Timber;

public class FanfeedDetailPhotoDisplayPageGameReplayFragment extends BaseV4Fragment {

    public static String FRAGMENT_TAG = "FanfeedDetailPhotoDisplayPageGameReplayFragment";

    private View rootView;

    private ZoomableNetworkImageView thumbnailImageView;

    private static final String ARG_PARAM_CONTENTS_INFO = FanfeedDetailPhotoDisplayPageGameReplayFragment.class.getName() + ".contents_info";

    private ImageLoader imageLoader;
    private String replayUrl;
    private attachment_contents_info contentsInfo;
    private WebView webView;


    /**
     * Only the contents info is passed; the replay URL is read from it later, in onCreate.
     */
    public static FanfeedDetailPhotoDisplayPageGameReplayFragment createInstance(attachment_contents_info contentsInfo) {
        FanfeedDetailPhotoDisplayPageGameReplayFragment fragment = new FanfeedDetailPhotoDisplayPageGameReplayFragment();

        Bundle arg = new Bundle();
        arg.putSerializable(ARG_PARAM_CONTENTS_INFO, contentsInfo);
        fragment.setArguments(arg);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            // With null contents info, getReplay_url throws inside the try. The exception is
            // logged and replayUrl stays null, and that null is what onCreateView passes to
            // loadUrl.
            if (getArguments() != null) {
                this.contentsInfo = (attachment_contents_info) getArguments().getSerializable(ARG_PARAM_CONTENTS_INFO);
                this.replayUrl = contentsInfo.getReplay_url();
            }
        } catch (Exception e) {
            Timber.e(e, "");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Timber.d("onCreateView");
        try {
            super.onCreateView(inflater, container, savedInstanceState);
            rootView = inflater.inflate(R.layout.fragment_module_fanfeed_detail_photo_display_page_game_replay, container, false);

            webView = (WebView) rootView.findViewById(R.id.web_view);
            // Returning false makes the WebView load each link itself instead of handing it to
            // another app.
            webView.setWebViewClient(new WebViewClient( ) {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    return false;
                }
            });
            // The replay page gets JavaScript, a Chrome client, DOM storage and no cache, so each
            // open fetches the page again from the network.
            webView.getSettings().setJavaScriptEnabled(true);
            webView.setWebChromeClient(new WebChromeClient());
            webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            webView.getSettings().setDomStorageEnabled(true);

            webView.loadUrl(this.replayUrl);

        } catch (Exception e) {
            Timber.e(e, "");
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // webView is null when onCreateView never ran or failed before the lookup; in that case
        // there is nothing to release.
        if (webView == null) {
            return;
        }
        // Loading is stopped and both clients are detached before destroy. The field is then
        // cleared, so a later call skips all of this.
        webView.stopLoading();
        webView.setWebChromeClient(null);
        webView.setWebViewClient(null);
        webView.destroy();
        webView = null;
    }
}
