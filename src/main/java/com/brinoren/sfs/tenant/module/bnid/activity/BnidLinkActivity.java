/*
 * Shows the screen that links the app's member account with a BNID account, and routes each link
 * action. onCreate asks BnidRequestListener for the subscription status. Its callback either draws
 * the views at once (mbtc 0) or first fetches the member certificate (mbtc 1). setViews then picks
 * either the login block or the linked-account block. Login and resign hand off to
 * BnidResignActivity or an external browser, and logout runs in an off-screen WebView. Each
 * finished flow ends in restartActivity, which rebuilds this screen so it queries the status
 * again.
 */
package com.brinoren.sfs.tenant.module.bnid.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieSyncManager;
import android.webkit.HttpAuthHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brinoren.sfs.common.core.Property;
import com.brinoren.sfs.libapi.bean.response.MemberCertResponseBean;
import com.brinoren.sfs.libapi.bean.response.SFSUnbindBNIDResponseBean;
import com.brinoren.sfs.libapi.bean.response.SubscriptionStatusInAppResponseBean;
import com.brinoren.sfs.libapi.bean.response.SubscriptionStatusInAppResponseBean.DataAttr;
import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.module.base.activity.FlexHtmlActivity;
import com.brinoren.sfs.tenant.module.base.activity.ModuleBaseActivity;
import com.brinoren.sfs.tenant.module.base.manager.LanguageManager;
import com.brinoren.sfs.tenant.module.bnid.listener.BnidRequestListener;
import com.brinoren.sfs.tenant.module.bnid.listener.MemberTaskInterface;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class BnidLinkActivity extends ModuleBaseActivity implements MemberTaskInterface, View.OnClickListener {
    private static final String REDIRECT_URL = "REDIRECT_URL"; // BNIDログインブラウザ画面リダイレクト先URLパラメータ
    private static final String BACKTO = "BACKTO"; // BNID情報変更ブラウザ画面"戻る"リンク表示リンク先URLパラメータ
    private static final String CLIENT_ID = "CLIENT_ID"; // クライアントID

    /**
     * Prefix that marks the logout flow's final redirect; the logout WebView starts the unbind
     * request when a page under it begins loading.
     */
    private static final String LOGOUT_REDIRECT_DOMAIN = "https://help.vendor.example";
    /**
     * Placeholder token inside a redirect URL that createBNIDLinkUrl swaps for the tenant id
     * before encoding.
     */
    private static final String TENANT_ID = "TENANT_ID";

    /**
     * Request codes for BnidResignActivity; onActivityResult handles both the same way.
     */
    private static final int REQUEST_CODE_LOGIN = 1000;
    private static final int REQUEST_CODE_RESIGN = 1001;

    /**
     * Runs the status, certificate and unbind requests and keeps their last responses, which
     * setViews and the show* methods read back later.
     */
    BnidRequestListener memberTaskListener;
    /**
     * Off-screen WebView for the logout; kept in a field so a second logout tap or onDestroy can
     * destroy it.
     */
    private WebView logoutWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_module_bnid_link);

        memberTaskListener = new BnidRequestListener(getApplicationContext(), this);
        // Started before the intent check, so the status drawing goes on alongside any login
        // hand-off below.
        memberTaskListener.executeGetSubscriptionStatusInApp();

        Intent intent = getIntent();
        if (intent != null) {
            // An ACTION_VIEW launch whose URI has a code query parameter is treated as the end of
            // a browser login. The code goes to BnidResignActivity with an empty URL, so it binds
            // at once.
            if (Intent.ACTION_VIEW.equals(intent.getAction())) {
                Uri uri = intent.getData();
                if (uri != null) {
                    String code = uri.getQueryParameter("code");
                    if (code != null) {
                        Intent nextIntent = BnidResignActivity.createIntent(getApplicationContext(), BnidResignActivity.BNID_LOGIN, "", code);
                        startActivityForResult(nextIntent, REQUEST_CODE_LOGIN);
                    }
                }
            }
        }

        sendAnalytics("ID連携");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Before Lollipop, WebView cookies are synced only while CookieSyncManager runs, so
        // syncing follows the resume and pause cycle; later versions skip it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.getInstance().startSync();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.getInstance().stopSync();
        }
    }

    @Override
    protected void onDestroy() {
        // The logout WebView belongs to no layout, so it is released here by hand before the
        // activity goes away.
        if (logoutWebView != null) {
            logoutWebView.destroy();
            logoutWebView = null;
        }
        super.onDestroy();
    }

    /**
     * For mbtc 1 the drawing waits for the member certificate, because showSfsMembershipLayout
     * reads the membership id from it. An mbtc value other than 0 or 1 draws nothing.
     */
    @Override
    public void subscriptionStatusInAppOnResponseListener(SubscriptionStatusInAppResponseBean response) {
        DataAttr mbtcDataAttr = getMbtcDataFromResponse(response);
        if (mbtcDataAttr.getMbtc() == 1) {
            memberTaskListener.executeGetMemberCert();
        } else if (mbtcDataAttr.getMbtc() == 0) {
            setViews(mbtcDataAttr);
        }
    }

    @Override
    public void memberCertOnResponseListener(MemberCertResponseBean response) {
        // Ignores the certificate passed in and redraws from the stored subscription response; the
        // certificate is read later from memberTaskListener.
        setViews(getMbtcDataFromResponse(memberTaskListener.getSubscriptionStatusInAppResponseBean()));
    }

    /**
     * Returns the response data as it is. When the response or its data is null, it returns a
     * DataAttr with all four flags set to 0, so the screen falls back to the unlinked state. The
     * state helper yields only 0 or 1, so the default branch never runs.
     */
    private DataAttr getMbtcDataFromResponse(SubscriptionStatusInAppResponseBean response) {
        DataAttr attr = null;
        int responseType = getSubscriptionStatusInAppResponseState(response);
        switch (responseType) {
            case 0:
                attr = response.getData();
                break;
            case 1:
                attr = new DataAttr();
                attr.setMbtc(0);
                attr.setMbtc_sub(0);
                attr.setMbtc_bnid_binding(0);
                attr.setMbtc_bind_service_status(0);
                break;
            default:
                break;
        }
        return attr;
    }

    // 0:レスポンスデータあり, 1:レスポンスデータなし
    private int getSubscriptionStatusInAppResponseState(SubscriptionStatusInAppResponseBean response) {
        // Starts at 1 (no data) and drops to 0 only when both the response and its data exist.
        int state = 1;
        if (response != null && response.getData() != null) {
            state = 0;
        }
        return state;
    }

    private void setViews(DataAttr dataAttr) {
        // 連携条件の描画
        WebView view = (WebView) findViewById(R.id.bnid_in_browser_webView);
        // Sizes the conditions WebView to the screen width at 4:3. The division happens first, so
        // a 1080 px width gives 1080 / 4 = 270, times 3 = 810 px, and 1082 px also gives 810.
        Point size = new Point();
        getWindowManager().getDefaultDisplay().getSize(size);
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = size.x;
        layoutParams.height = size.x / 4 * 3;
        view.setLayoutParams(layoutParams);
        view.getSettings().setJavaScriptEnabled(true);
        view.loadUrl(LanguageManager.appendLangCode(this, Property.getBnidImage()));

        // ログイン情報表示部分の制御
        if (dataAttr.getMbtc() == 0) {
            showSfsMembershipLayout(false);
            showBNIDLoginLayout(true);
        } else if (dataAttr.getMbtc() == 1) {
            if (dataAttr.getMbtc_bnid_binding() == null ||
                    dataAttr.getMbtc_bnid_binding() == 0) {
                showSfsMembershipLayout(false);
                showBNIDLoginLayout(true);
            } else if (dataAttr.getMbtc_bnid_binding() == 1) {
                showSfsMembershipLayout(true);
                showBNIDLoginLayout(false);
            }
        }
        setBNIDDescriptionLinkText();

        // プレイストアリンク制御
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            findViewById(R.id.bnid_playstore_link_frameLayout).setVisibility(View.VISIBLE);
            View linkView = findViewById(R.id.bnid_playstore_link_textView);
            linkView.setOnClickListener(this);
        }

    }

    private void showSfsMembershipLayout(boolean isVisible) {
        LinearLayout layout = (LinearLayout) findViewById(R.id.bnid_sfs_login_info_wrapper_layout);
        if (isVisible) {
            TextView textView = (TextView) findViewById(R.id.bnid_membership_id_textView);
            // Reads the certificate response fetched on the mbtc 1 path; a null id is shown as 0.
            Integer memberShipId = memberTaskListener.getMemberCertTaskResponseBean().getData().getMembership_id();
            if (memberShipId == null) {
                memberShipId = 0;
            }
            textView.setText(Integer.toString(memberShipId));

            layout.setVisibility(View.VISIBLE);
        } else {
            layout.setVisibility(View.GONE);
        }
    }

    private void showBNIDLoginLayout(boolean isVisible) {
        if (isVisible) {
            SubscriptionStatusInAppResponseBean responseBean = memberTaskListener.getSubscriptionStatusInAppResponseBean();
            DataAttr data = responseBean.getData();
            // Reads the stored response, not the argument passed to setViews; the new-registration
            // link shows only for mbtc 1 with bind service status 0.
            if (data.getMbtc() == 1 && data.getMbtc_bind_service_status() == 0) {
                TextView registrationTextView = (TextView) findViewById(R.id.bnid_new_registration_textView);
                registrationTextView.setOnClickListener(this);
                registrationTextView.setVisibility(View.VISIBLE);
                View registDescView = findViewById(R.id.bnid_new_registdesc_textView);
                registDescView.setVisibility(View.VISIBLE);
            }
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                TextView loginRequestView = (TextView) findViewById(R.id.bnid_login_request_textView);
                loginRequestView.setText(R.string.bnid_login_text_tls);
            }
            View loginRequestView = findViewById(R.id.bnid_login_request_textView);
            loginRequestView.setOnClickListener(this);

            findViewById(R.id.bnid_login_request_layout).setVisibility(View.VISIBLE);
        } else {
            // Linked state: wires the edit, resign and logout links, then reveals their block.
            View editAccountView = findViewById(R.id.bnid_edit_account_textView);
            editAccountView.setOnClickListener(this);
            View resignView = findViewById(R.id.bnid_resign_textView);
            resignView.setOnClickListener(this);
            View logoutView = findViewById(R.id.bnid_logout_textView);
            logoutView.setOnClickListener(this);

            findViewById(R.id.bnid_login_layout).setVisibility(View.VISIBLE);
        }
    }

    private void setBNIDDescriptionLinkText() {
        View detailView = findViewById(R.id.bnid_detail_link_textView);
        detailView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bnid_detail_link_textView:
                String url = Property.getBnidDetail();
                Intent intent = FlexHtmlActivity.createIntent(this, "", url);
                startActivity(intent);
                break;
            case R.id.bnid_edit_account_textView:
                // Both branches build the same link. Below Lollipop it goes to the browser
                // component fixed in openChromeBrowser; otherwise it goes to any app that handles
                // the VIEW intent.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    String link = createBNIDLinkUrl(Property.getBnidUpdateUrl(), Property.getBnidUpdateBackTo(), BACKTO);
                    openChromeBrowser(link);
                } else {
                    String link = createBNIDLinkUrl(Property.getBnidUpdateUrl(), Property.getBnidUpdateBackTo(), BACKTO);
                    startActivityAtBrowser(link);
                }
                break;
            case R.id.bnid_login_request_textView:
                // Below Lollipop the login runs in the external browser and is completed when
                // onCreate receives the code. From Lollipop on, BnidResignActivity loads the link
                // in its own WebView and binds there.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    String link = createBNIDLinkUrl(Property.getBnidLoginUrl(), Property.getBnidLoginRedirectUrl(), REDIRECT_URL);
                    openChromeBrowser(link);
                } else {
                    String link = createBNIDLinkUrl(Property.getBnidLoginUrl(), Property.getBnidLoginRedirectUrl(), REDIRECT_URL);
                    Intent nextIntent = BnidResignActivity.createIntent(getApplicationContext(), BnidResignActivity.BNID_LOGIN, link);
                    startActivityForResult(nextIntent, REQUEST_CODE_LOGIN);
                }
                break;
            case R.id.bnid_logout_textView:
                // An off-screen WebView runs the logout. The unbind request fires only on the
                // first page start under LOGOUT_REDIRECT_DOMAIN.
                if (logoutWebView != null) {
                    logoutWebView.destroy();
                }
                // A new client is made each time, so its unbindRequested flag starts false. The
                // earlier WebView is destroyed first, so its logout page stops.
                WebView webView = new WebView(this);
                logoutWebView = webView;
                String logoutUrl = createBNIDLinkUrl(Property.getBnidLogoutUrl(), Property.getBnidLogoutRedirectUrl(), REDIRECT_URL);
                webView.getSettings().setJavaScriptEnabled(true);
                webView.setWebViewClient(new WebViewClient() {
                    private boolean unbindRequested;

                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        //リダイレクト先がsupportで連携解除へ
                        if (url.startsWith(LOGOUT_REDIRECT_DOMAIN) && !unbindRequested) {
                            unbindRequested = true;
                            // The unbind's response or exception callback restarts this activity,
                            // which then draws whatever status the next query returns.
                            memberTaskListener.executeSFSUnbindBNID();
                        }
                    }

                    @Override
                    public void onReceivedHttpAuthRequest(final WebView view, HttpAuthHandler handler, String host, String realm) {
                        // Answers the HTTP auth challenge of the ID login host with the user and
                        // password held in the libapi Property.
                        if (host.contains("login.id-portal.example")) {
                            handler.proceed(com.brinoren.sfs.libapi.core.Property.getBNIDLoginAuthUser(), com.brinoren.sfs.libapi.core.Property.getBNIDLoginAuthPass());
                        }
                    }
                });
                // The WebView is never attached to a layout, so the logout pages load without
                // being shown.
                webView.loadUrl(LanguageManager.appendLangCode(this, logoutUrl));
                break;
            case R.id.bnid_new_registration_textView:
                // Below Lollipop the signup link carries the login redirect URL; from Lollipop on
                // it carries the create redirect URL.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    String link = createBNIDLinkUrl(Property.getBnidCreateUrl(), Property.getBnidLoginRedirectUrl(), REDIRECT_URL);
                    openChromeBrowser(link);
                } else {
                    String link = createBNIDLinkUrl(Property.getBnidCreateUrl(), Property.getBnidCreateRedirectUrl(), REDIRECT_URL);
                    startActivityAtBrowser(link);
                }
                break;
            case R.id.bnid_playstore_link_textView:
                openPlayStoreForChrome();
                break;
            case R.id.bnid_resign_textView:
                // Passed to the resign screen, which treats -1 as the sign that no id was given.
                Integer membershipId = memberTaskListener.getMembershipId();
                Intent nextIntent = BnidResignActivity.createIntent(getApplicationContext(), membershipId);
                startActivityForResult(nextIntent, REQUEST_CODE_RESIGN);
                break;
            default:
                break;
        }
    }

    private void startActivityAtBrowser(String urlStr) {
        Uri uri = Uri.parse(urlStr);

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(uri);
        startActivity(intent);
    }

    /**
     * Names one browser package and activity explicitly. If that browser is missing, a toast
     * reports it instead of the app crashing.
     */
    private void openChromeBrowser(String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.setClassName("com.android.chrome", "com.google.android.apps.chrome.Main");
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, R.string.chrome_open_error, Toast.LENGTH_LONG).show();
        }
    }

    // Google Playストアで最新版Chromeを開く
    private void openPlayStoreForChrome() {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.android.chrome"));
            // NEW_TASK opens the store in its own task; a failure to start it is only logged.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns "" if any input is empty. Otherwise TENANT_ID in the redirect is replaced and the
     * result encoded, CLIENT_ID in the base becomes the client id, and the paramKey token becomes
     * the encoded redirect. Example: base "a?c=CLIENT_ID&r=REDIRECT_URL", redirect "b/TENANT_ID",
     * tenant "t1", client "x" gives "a?c=x&r=b%2Ft1".
     */
    private String createBNIDLinkUrl(@NonNull String linkBaseStr, @NonNull String recirecUrlStr, @NonNull String paramKey) {
        if (linkBaseStr.isEmpty() || recirecUrlStr.isEmpty() || paramKey.isEmpty()) return "";
        String clientId = Property.getBnidClientId();
        recirecUrlStr = recirecUrlStr.replace(TENANT_ID, com.brinoren.sfs.libtenant.Property.getTenantId());
        try {
            // Encoded before it is substituted, so the redirect's own '/', '?' and '&' do not
            // split the outer query. If UTF-8 were unsupported, the raw string would be used.
            recirecUrlStr = URLEncoder.encode(recirecUrlStr, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String link = linkBaseStr.replace(CLIENT_ID, clientId);
        // paramKey is the placeholder name (REDIRECT_URL or BACKTO), and every occurrence of it in
        // the link is replaced.
        link = link.replace(paramKey, recirecUrlStr);
        return link;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // BnidResignActivity finishes with RESULT_OK after every bind or resign outcome, errors
        // included, so any completed hand-off rebuilds this screen. A cancelled one, such as a
        // back press, leaves it as it is.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_LOGIN:
                case REQUEST_CODE_RESIGN:
                    restartActivity();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void SFSUnbindBNIDResponseListener(SFSUnbindBNIDResponseBean response) {
        restartActivity();
    }

    @Override
    public void SFSUnbindBNIDExceptionListener(Exception e) {
        restartActivity();
    }

    private void restartActivity(){
        // The new instance runs onCreate again and queries the status again. Its plain intent has
        // no ACTION_VIEW code, so the login is not repeated.
        startActivity(new Intent(BnidLinkActivity.this,BnidLinkActivity.class));
        finish();
    }
}
