/*
 * Reads the URL of each page a WebView finishes loading and hands the value of a code query
 * parameter to the GetAvailableCodeListener given to the constructor.
 */
package com.brinoren.sfs.tenant.module.externalid.webViewClient;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brinoren.sfs.tenant.module.externalid.task.listener.GetAvailableCodeListener;

public class ExternalIdWebViewClient extends WebViewClient {
    private GetAvailableCodeListener listener;
    public ExternalIdWebViewClient(GetAvailableCodeListener listener){
        this.listener = listener;
    }
    @Override
    public void onPageFinished(WebView view, String url) {
        if(url==null || url.isEmpty()){
            return;
        }
        // Without a '?' the URL has one segment and is ignored; otherwise every segment, the part
        // before '?' included, is scanned, so cb?code=abc#top yields segments cb and code=abc#top
        // and the listener gets abc, cut at '#'.
        String paramSegments[] = url.split("\\?");
        if(paramSegments.length == 1) {
            return;
        }
        for (String paramSegment : paramSegments) {
            String[] params = paramSegment.split("&");
            for (String param : params) {
                boolean breakFlag = false;
                String[] p = param.split("=");
                if(p.length >= 2){
                    switch (p[0]){
                        case "code":
                            String availableCode = p[1].split("#")[0];
                            listener.availableCodeReceived(availableCode);
                            breakFlag = true;
                            break;
                    }
                    if(breakFlag) break;
                }
            }
        }
    }
}
