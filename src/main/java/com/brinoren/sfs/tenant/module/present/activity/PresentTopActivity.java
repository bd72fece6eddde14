/*
 * Shows the member benefits page in a JavaScript-enabled WebView, with the page URL built from the
 * user's membership. onCreate checks the module and sets up the action bar and WebView, then
 * getMembership starts an asynchronous subscription check. A non-zero membership value leads to
 * getMemberCert, which fetches the membership id; every other outcome uses id 0. Each success path
 * builds the URL the same way: present URL, then the token query for membershipId, then the
 * language code. The callbacks share the membership and membershipId fields and must set them
 * before the URL is built.
 */
package com.brinoren.sfs.tenant.module.present.activity;

import android.os.Bundle;
import android.webkit.WebView;

import com.brinoren.sfs.libapi.bean.request.MemberCertRequestBean;
import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;
import com.brinoren.sfs.libapi.bean.response.MemberCertResponseBean;
import com.brinoren.sfs.libapi.bean.response.SubscriptionStatusInAppResponseBean;
import com.brinoren.sfs.libapi.core.Property;
import com.brinoren.sfs.libapi.task.MemberCertTask;
import com.brinoren.sfs.libapi.task.listener.MemberCertTaskListener;
import com.brinoren.sfs.libapi.task.listener.SubscriptionStatusInAppTaskListener;
import com.brinoren.sfs.libcommon.util.BLog;
import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.common.helper.ActionBarHelper;
import com.brinoren.sfs.tenant.module.SfsModuleManager;
import com.brinoren.sfs.tenant.module.SfsModuleSignature;
import com.brinoren.sfs.tenant.module.base.activity.ModuleBaseActivity;
import com.brinoren.sfs.tenant.module.base.manager.LanguageManager;
import com.brinoren.sfs.tenant.module.base.util.StringUtil;
import com.brinoren.sfs.tenant.module.inappbilling.helper.RequestHelper;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import timber.log.Timber;

public class PresentTopActivity extends ModuleBaseActivity {
    private WebView mWebView;
    /**
     * Subscription value taken from getMbtc; set to 0 when the response has no data or no value.
     */
    private int membership;
    /**
     * Id placed in the page URL; 0 when there is no membership, no certificate data or a null id.
     */
    private int membershipId;
    /**
     * Same object as PresentTopActivity.this; the subscription listener calls showError and
     * showMaintain through it.
     */
    private PresentTopActivity me;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // All setup runs inside one try, so if any step throws, such as the module check, the
        // later steps are skipped and the error is only logged.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_module_present_top);

            me = this;

            SfsModuleManager.getInstance().isLoadedWithException(SfsModuleSignature.Present);

            ActionBarHelper.setDefaultNoIndicator(this);
            ActionBarHelper.setTitle(this, getResources().getString(R.string.title_activity_present), -1);

            mWebView = (WebView) findViewById(R.id.present_top_webview);
            // The user agent and JavaScript are set here, before any loadUrl call, because the
            // page is only loaded later from the callbacks.
            mWebView.getSettings().setUserAgentString(Property.getUserAgent());
            mWebView.getSettings().setJavaScriptEnabled(true);

            com.brinoren.sfs.common.core.Property.getPresentUrl();

            // Returns without waiting; the page loads only after the subscription callback, and
            // sometimes the certificate callback, has run.
            getMembership();


            sendAnalytics("会員特典");


        } catch (final Exception e) {
            e.printStackTrace();
            BLog.e(getClass().getName(), e);
        }

    }

    /**
     * Requests the subscription status and picks a path from the result: non-zero means fetch the
     * certificate, zero or missing means load the page with id 0 at once.
     */
    private void getMembership () {
        SubscriptionStatusInAppTaskListener listener = new SubscriptionStatusInAppTaskListener() {

            @Override
            public void subscriptionStatusInAppOnResponse(SubscriptionStatusInAppResponseBean result) {
                try {
                    Timber.d("subscriptionStatusInAppOnResponse: %s", result.getData() != null && result.getData().getMbtc() != null);
                    if (result.getData() != null && result.getData().getMbtc() != null) {
                        membership = result.getData().getMbtc();
                        Timber.d("subscriptionStatusInAppOnResponse: %s", result.getData().getMbtc());

                        /**
                         * membership が 0 以外なら会員証を取得する
                         */
                        if(membership != 0){
                            getMemberCert();
                        /**
                         * membership が 0 の場合は会員IDを 0 として表示する
                         */
                        } else {
                            membershipId = 0;
                            // The token query for membershipId is added straight after the present
                            // URL, and the language code is appended last, to the full string.
                            String url = com.brinoren.sfs.common.core.Property.getPresentUrl() + StringUtil.createQueryParamWithToken(membershipId);
                            url = LanguageManager.appendLangCode(getApplicationContext(), url);
                            mWebView.loadUrl(url);
                        }
                    } else {
                        // A response without data or value is handled like membership 0, and both
                        // fields are reset.
                        membership = 0;
                        membershipId = 0;
                        String url = com.brinoren.sfs.common.core.Property.getPresentUrl() + StringUtil.createQueryParamWithToken(membershipId);
                        url = LanguageManager.appendLangCode(getApplicationContext(), url);
                        mWebView.loadUrl(url);
                    }
                } catch (Exception e) {
                    // Any exception from reading the result, building the URL or loading it is
                    // shown as an error instead of being thrown.
                    showError(e);
                }
            }

            @Override
            public void subscriptionStatusInAppOnException(Exception e) {
                Timber.e(e, "subscriptionStatusInAppOnException");
                me.showError(e);
            }

            @Override
            public void subscriptionStatusInAppOnMentenance(BaseResponseBean result) {
                Timber.d("subscriptionStatusInAppOnMentenance");
                me.showMaintain(result);
            }
        };
        // Passes this activity, the listener and null; the result arrives later through one of the
        // three listener methods.
        RequestHelper.checkSubscriptionStatusInAppRequestBean(this, listener, null);
    }

    /**
     * Returns "?id=<membershipId>&token=<expire>,<hex SHA-1 of "id/expire/secret">". Expire is the
     * current epoch second plus 32400 plus 180 seconds, so a clock at 1000 s gives expire 33580.
     */
    private String createQueryParamWithToken() {

        String queryParamaters = "";
        try {
            /**
             * 会員Noとexpireからトークンを作成
             */
            String secret = "YOUR_TOKEN_SECRET";
            int membership = this.membership;
            long expire = (System.currentTimeMillis() / 1000) +  (60 * 60 * 9) + (60 * 3);
            String tokenBuilder = String.format("%d/%d/%s", this.membershipId,  expire, secret);
            byte[] encedBytes = MessageDigest.getInstance("SHA-1").digest(tokenBuilder.getBytes());
            String token = toEncryptedString(encedBytes);

            token = String.format("%d,%s", expire, token);
            queryParamaters = String.format("?id=%d&token=%s", this.membershipId, token);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return queryParamaters;
    }

    /**
     * Each byte becomes two lowercase hex digits, so a 20-byte SHA-1 digest gives 40 characters.
     * Formatter treats a negative byte as unsigned, so -1 gives "ff".
     */
    private String toEncryptedString(final byte[] encryptedbytes) {
        // 暗号化済みのバイトから文字列に変換する
        final StringBuilder encryptedString = new StringBuilder();
        for (byte encryptedbyte : encryptedbytes) {
            encryptedString.append(String.format("%02x", encryptedbyte));
        }
        // 文字列が返される
        return encryptedString.toString();
    }

    /**
     * Fetches the member certificate and loads the page with its membership id. The URL steps
     * match those in getMembership.
     */
    private void getMemberCert () {

        MemberCertRequestBean request = new MemberCertRequestBean();
        MemberCertTask task = new MemberCertTask();
        task.setListener(new MemberCertTaskListener() {
            @Override
            public void memberCertOnResponse(final MemberCertResponseBean result) {
                // A null result or null data loads the page with id 0, like a missing membership id.
                if (result != null && result.getData() != null) {

                    MemberCertResponseBean.DataAttr data = result.getData();

                    // A certificate without a membership id falls back to 0, just as a missing
                    // certificate does.
                    if(data.getMembership_id() != null){
                            PresentTopActivity.this.membershipId = data.getMembership_id();
                    } else {
                        PresentTopActivity.this.membershipId = 0;
                    }

                    String url = com.brinoren.sfs.common.core.Property.getPresentUrl() + StringUtil.createQueryParamWithToken(membershipId);
                    url = LanguageManager.appendLangCode(getApplicationContext(), url);
                    mWebView.loadUrl(url);
                } else {
                    PresentTopActivity.this.membershipId = 0;
                    String url = com.brinoren.sfs.common.core.Property.getPresentUrl() + StringUtil.createQueryParamWithToken(membershipId);
                    url = LanguageManager.appendLangCode(getApplicationContext(), url);
                    mWebView.loadUrl(url);
                }
            }

            @Override
            public void memberCertOnException(Exception e) {
                e.printStackTrace();
                // The progress dialog is closed on the UI thread because this callback may not run
                // on it; showError is then called straight away, without waiting for that
                // Runnable.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // 処理中ダイアログを閉じる
                        hideProgressDialog();
                    }
                });
                showError(e);
                return;
            }

            @Override
            public void memberCertOnMentenance(final BaseResponseBean result) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // 処理中ダイアログを閉じる
                        hideProgressDialog();
                    }
                });

                showMaintain(result);
                return;
            }
        });
        // Runs the request asynchronously; exactly one of the three listener methods above then
        // handles the outcome.
        task.execute(request);
    }
}
