/*
 * Watches a WebView's page loads for the https redirect back to LOGIN_REDIRECT_URL_DOMAIN and
 * pulls the "code" query value out of that URL. It hands the code to the BnidWebViewInterface
 * callback through executeSfsBindBNID. It also answers HTTP authentication challenges from hosts
 * containing BNID_TEST_DOMAIN, using the user and password from the libapi Property class.
 */
package com.brinoren.sfs.tenant.module.bnid.client;

import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.HttpAuthHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.EventListener;

public class BnidLinkWebViewClient extends WebViewClient
{

    /**
     * Receives the extracted code; when it is null, a code that was found is dropped without
     * notice.
     */
    private BnidWebViewInterface bnidWebViewInterface;

    private static final String HTTPS_SCHEME = "https://";
    private static final String LOGIN_REDIRECT_URL_DOMAIN = "support.member-service.example";
    public static final String BNID_TEST_DOMAIN = "cp.account-portal.example";


    public BnidLinkWebViewClient(BnidWebViewInterface bnIdLoginClientInterface) {
        super();
        bnidWebViewInterface = bnIdLoginClientInterface;
    }


    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        if (url == null || url.isEmpty()) {
            return;
        }

        // The redirect domain is matched against the host only.
        if (!url.startsWith(HTTPS_SCHEME) || !LOGIN_REDIRECT_URL_DOMAIN.equalsIgnoreCase(Uri.parse(url).getHost())) {
            return;
        }

        // Only redirect URLs with a query reach parsing; for example, a URL ending in
        // "?state=x&code=abc" passes "abc" on.
        if (url.contains("?")) {
            checkRequestParamForCode(url);
        }
    }


    private void checkRequestParamForCode(String url)
    {
        try {
            URL u = new URL(url);
            if (u.getHost().indexOf("account-portal.example") != -1) {
                // bnid連携の入力画面を開いている場合
                return;
            }

            // split breaks on every "?", so only the text between the first and second "?" is
            // scanned.
            String[] params = url.split("\\?");
            if (params == null || params.length < 2) {
                return;
            }

            String[] valPair = params[1].split("&");
            if (valPair == null) {
                return;
            }

            // The first pair named exactly "code" with a single "=" wins and ends the scan, so the
            // callback fires at most once per page start. Pairs such as "code=a=b" or "mycode=1"
            // are skipped, and the value is passed on without URL decoding.
            for (String v : valPair) {
                if (v.contains("code")) {
                    String[] codePair = v.split("=");
                    if (codePair.length == 2 && codePair[0].equals("code")) {
                        if (bnidWebViewInterface != null) {
                            bnidWebViewInterface.executeSfsBindBNID(codePair[1]);
                        }
                        return;
                    }
                }
            }
        }
        catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onReceivedHttpAuthRequest(
            WebView view, HttpAuthHandler handler, String host, String realm)
    {
        // Substring match, so any host containing the domain receives the credentials; other hosts
        // get the framework's default handling.
        if (host.contains(BNID_TEST_DOMAIN)) {
            // ログイン認証
            handler.proceed(com.brinoren.sfs.libapi.core.Property.getBNIDLoginAuthUser(), com.brinoren.sfs.libapi.core.Property.getBNIDLoginAuthPass());
        } else {
            super.onReceivedHttpAuthRequest(view, handler, host, realm);
        }
    }



    public interface BnidWebViewInterface extends EventListener
    {
        void executeSfsBindBNID(String code);
    }
}
