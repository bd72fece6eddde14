/*
 * Shows whether the user's external ID account is linked and lets them register, log in, edit the
 * account or log out. On a normal start it runs a login-state fetch task under a progress dialog,
 * and the fetch callback switches the screen between a logged-in layout (account image, edit and
 * logout links) and a logged-out layout (image, registration and login links). Login happens in
 * the embedded WebView, whose client hands a code back to this activity, and the code is sent to a
 * login task. Each login and logout callback calls updateActivity to rerun the fetch, so the
 * screen redraws from the server's answer. Started with ACTION_VIEW, the activity rebuilds the
 * back stack with the top screen below a fresh copy of itself and skips the fetch.
 */
package com.brinoren.sfs.tenant.module.externalid.activity;

import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.TaskStackBuilder;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.brinoren.sfs.common.core.Property;
import com.brinoren.sfs.common.ui.dialog.ErrorDialog;
import com.brinoren.sfs.libapi.bean.request.ExternalIdLogoutRequestBean;
import com.brinoren.sfs.libapi.bean.request.ExternalIdSPLoginRequestBean;
import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;
import com.brinoren.sfs.libapi.bean.response.ExternalIdLogoutResponseBean;
import com.brinoren.sfs.libapi.bean.response.ExternalIdSPLoginResponseBean;
import com.brinoren.sfs.libapi.task.ExternalIdLogoutTask;
import com.brinoren.sfs.libapi.task.ExternalIdSPLoginTask;
import com.brinoren.sfs.libapi.task.listener.ExternalIdLogoutTaskListener;
import com.brinoren.sfs.libapi.task.listener.ExternalIdSPLoginTaskListener;
import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.app.activity.TopActivity;
import com.brinoren.sfs.tenant.module.SfsModuleManager;
import com.brinoren.sfs.tenant.module.SfsModuleSignature;
import com.brinoren.sfs.tenant.module.base.activity.FlexHtmlActivity;
import com.brinoren.sfs.tenant.module.base.activity.ModuleBaseActivity;
import com.brinoren.sfs.tenant.module.base.manager.LanguageManager;
import com.brinoren.sfs.tenant.module.externalid.task.ExternalIdLinkGetUrlTask;
import com.brinoren.sfs.tenant.module.externalid.task.listener.ExternalIdLinkGetUrlTaskListener;
import com.brinoren.sfs.tenant.module.externalid.task.listener.GetAvailableCodeListener;
import com.brinoren.sfs.tenant.module.externalid.webViewClient.ExternalIdWebViewClient;
import com.brinoren.sfs.tenant.module.inappbilling.SfsInappbillingModule;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import timber.log.Timber;

/**
 * BNID連携画面のアクティビティです。<br />
 */
public class ExternalIdLinkActivity extends ModuleBaseActivity
        implements ExternalIdLinkGetUrlTaskListener, GetAvailableCodeListener, ExternalIdSPLoginTaskListener, ErrorDialog.OnButtonClickListener, View.OnClickListener, ExternalIdLogoutTaskListener {

    /**
     * CLIENT_IDフラグ
     */
    private static final String CLIENT_ID = "CLIENT_ID";
    /**
     * TENANT_IDフラグ
     */
    private static final String TENANT_ID = "TENANT_ID";
    /**
     * REDIRECT_URLフラグ
     */
    private static final String REDIRECT_URL = "REDIRECT_URL";
    /**
     * BACKTOフラグ
     */
    private static final String BACKTO = "BACKTO";

    /**
     * Picks between rebuilding the task stack and fetching the login state, based on the launching
     * intent's action.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 表示するレイアウトをセットします。
        setContentView(R.layout.activity_module_externalid_link);

        // A null intent or a null action both leave intentAction null, so the fetch below runs;
        // any non-null action, not only ACTION_VIEW, skips the fetch.
        final Intent intent = getIntent();
        String intentAction = null;
        if (intent != null) {
            intentAction = intent.getAction();
            if (intentAction != null && intentAction.equals(Intent.ACTION_VIEW)) {
                try {
                    // トップ画面の上に本画面を積み直して起動する
                    final Intent launchIntent = new Intent(this, ExternalIdLinkActivity.class);
                    // The explicit launchIntent carries no action, so the new instance started on
                    // top of the top screen sees a null action and is the one that performs the
                    // fetch.
                    TaskStackBuilder taskStackBuilder = TaskStackBuilder.create(this);
                    taskStackBuilder.addNextIntent(TopActivity.createIntent(this));
                    taskStackBuilder.addNextIntent(launchIntent);
                    taskStackBuilder.startActivities();
                } catch (Exception e) {
                    Timber.e(e, e.getMessage());
                    // Passing this activity as the dialog listener means closing the error dialog
                    // finishes the activity through onCloseButtonClick.
                    showError(e, this);
                }
            }
        }
        // ブラウザから戻ってきての場合はURL取得を行わない
        if (intentAction == null) {
            // The progress dialog shown next stays up until ExternalIdLinkGetUrlTaskOnResponse or
            // ExternalIdLinkGetUrlTaskOnError hides it.
            ExternalIdLinkGetUrlTask externalIdLinkGetUrlTask = new ExternalIdLinkGetUrlTask(this);
            externalIdLinkGetUrlTask.execute("");
            showProgressDialog(getString(R.string.iab_check_subscription_progress));
        }
    }

    /**
     * BNIDログイン状態取得
     */
    @Override
    public void ExternalIdLinkGetUrlTaskOnResponse(Boolean loginstate, Boolean logouturl_status) {
        // A null login state is the communication-error case. Both branches hide the
        // progress indicator.
        if (loginstate == null) {
            hideProgressDialog();

            // 通信エラー
            showError(getResources().getString(R.string.dialog_error_message), this);
        } else {

            // ログイン状態に応じた表示を行います。
            setViewsForLogineStatus(loginstate, logouturl_status);
            //インジケータを消す
            hideProgressDialog();
        }
    }

    /**
     * Hides the dialog and shows the error with the one-argument showError, so closing it does not
     * go through onCloseButtonClick here.
     */
    @Override
    public void ExternalIdLinkGetUrlTaskOnError(Exception e) {
        hideProgressDialog();
        showError(e);
    }

    /**
     * Reached only from error dialogs that were given this activity as their listener, such as the
     * communication-error dialog in the fetch callback.
     */
    @Override
    public void onCloseButtonClick(ErrorDialog errorDialog) {
        Timber.d("ErrorDialog.onCloseButtonClick");
        finish();
    }

    //webViewから受け取ったコードをログインAPIに渡す
    @Override
    public void availableCodeReceived(final String code ) {
        // The progress dialog shown below is not hidden by externalIdSPLoginOnResponse; the state
        // fetch that updateActivity starts hides it when its response arrives.
        ExternalIdSPLoginRequestBean requestBean = new ExternalIdSPLoginRequestBean();

        requestBean.setCode(code);
        ExternalIdSPLoginTask externalIdSPLoginTask = new ExternalIdSPLoginTask();
        externalIdSPLoginTask.setListener(ExternalIdLinkActivity.this);
        externalIdSPLoginTask.execute(requestBean);

        showProgressDialog(getString(R.string.iab_check_subscription_progress));
    }

    @Override
    public void externalIdSPLoginOnResponse(ExternalIdSPLoginResponseBean responseBean) {
        // A successful login only refreshes, letting the fetch callback redraw the screen as
        // logged in and clear the progress dialog.
        updateActivity();
    }

    @Override
    public void externalIdSPLoginOnException(Exception e) {
        //通信エラー
        hideProgressDialog();
        showError(e);
        // The refresh runs without a progress dialog here, because the dialog was hidden just
        // above; the fetch callback hides it again without harm.
        updateActivity();
    }

    @Override
    public void externalIdSPLoginOnMentenance(BaseResponseBean baseResponseBean) {
        //メンテナンス
        hideProgressDialog();
        showMaintain(baseResponseBean);
        // Refreshes after the maintenance notice so the screen still reflects the current login
        // state.
        updateActivity();
    }

    @Override
    public void externalIdLogoutOnException(Exception e) {
        //通信エラー
        hideProgressDialog();
        showError(e);
        updateActivity();
    }

    @Override
    public void externalIdLogoutOnResponse(ExternalIdLogoutResponseBean externalIdLogoutResponseBean) {
        // Starts the refresh and then shows the dialog, which the fetch callback hides once the
        // new state is drawn.
        updateActivity();
        showProgressDialog(getString(R.string.iab_check_subscription_progress));
    }

    @Override
    public void externalIdLogoutOnMaintenance(BaseResponseBean baseResponseBean) {
        //メンテナンス
        hideProgressDialog();
        showMaintain(baseResponseBean);
        updateActivity();
    }

    /**
     * ログインページのViewを表示します。
     */
    private void setViewsForLoginPage() {
        // Turns the screen into the in-app login page: the WebView is enlarged and given the login
        // client, and the link layouts and info icon are hidden, so only the page remains.
        WebView extenalIdInBrowserWebView = (WebView)findViewById(R.id.externalid_in_browser_webView);
        //幅を画面幅に合わせ、高さを幅の4/3にする。
        Point size = new Point();
        getWindowManager().getDefaultDisplay().getSize(size);
        ViewGroup.LayoutParams layoutParams;
        layoutParams = extenalIdInBrowserWebView.getLayoutParams();
        layoutParams.width = size.x;
        // Divides before multiplying, so the width is truncated to a multiple of 3 first; a 1080
        // px width gives 1080/3*4 = 1440 px and a 1081 px width also gives 1440 px.
        layoutParams.height = size.x/3*4;

        extenalIdInBrowserWebView.setLayoutParams(layoutParams);

        extenalIdInBrowserWebView.getSettings().setJavaScriptEnabled(true);
        String targetUrl = Property.getExternalIdLoginUrl();
        // The client receives this activity, which, through GetAvailableCodeListener, is where a
        // login code from the page arrives in availableCodeReceived.
        ExternalIdWebViewClient externalIdWebViewClient = new ExternalIdWebViewClient(this);

        extenalIdInBrowserWebView.setWebViewClient(externalIdWebViewClient); //ログイン画面用のWebViewClientをセット

        extenalIdInBrowserWebView.loadUrl(targetUrl);

        //レイアウトの表示/非表示を設定
        LinearLayout extenalIdLoginLayout = (LinearLayout) findViewById(R.id.externalid_login_layout);
        extenalIdLoginLayout.setVisibility(View.GONE);
        LinearLayout extenalIdLoginRequestLayout = (LinearLayout) findViewById(R.id.externalid_login_request_layout);
        extenalIdLoginRequestLayout.setVisibility(View.GONE);

        //外部IDインフォメーションアイコンを非表示にする
        final FrameLayout extenalIdDetailLinkFrameLayout = (FrameLayout) findViewById(R.id.externalid_detail_link_frameLayout);
        extenalIdDetailLinkFrameLayout.setVisibility(View.GONE);

    }

    /**
     * ログイン状態に応じた画面を表示します。
     * @param isLogin
     * @param logouturl_status
     */
    private void setViewsForLogineStatus(Boolean isLogin, Boolean logouturl_status) {

        // isLogin is non-null here because ExternalIdLinkGetUrlTaskOnResponse handles a null login
        // state before calling this method.
        if (true == isLogin) {

            //アカウント表示
            WebView extenalIdInBrowserWebView = (WebView) findViewById(R.id.externalid_in_browser_webView);
            //幅を画面幅に合わせ、高さを幅の3/4にする。
            Point size = new Point();
            getWindowManager().getDefaultDisplay().getSize(size);
            ViewGroup.LayoutParams layoutParams;
            layoutParams = extenalIdInBrowserWebView.getLayoutParams();
            layoutParams.width = size.x;
            // Resets the WebView to a shorter 4:3 box, undoing the taller size the login page may
            // have set; a 1080 px width gives 1080/4*3 = 810 px.
            layoutParams.height = size.x / 4 * 3;
            extenalIdInBrowserWebView.setLayoutParams(layoutParams);
            extenalIdInBrowserWebView.getSettings().setJavaScriptEnabled(true);
            //WebViewClientはセットしない
            extenalIdInBrowserWebView.setWebViewClient(null);
            //現在ログイン済みのアカウントの画像表示
            String imageUrl = Property.getExternalIdImageUrl();
            // With no image URL the WebView is left showing whatever it last loaded.
            if(imageUrl != null) {
                extenalIdInBrowserWebView.loadUrl(LanguageManager.appendLangCode(this, imageUrl));
            }

            //変更＆ログアウト
            LinearLayout extenalIdLoginLayout = (LinearLayout) findViewById(R.id.externalid_login_layout);
            extenalIdLoginLayout.setVisibility(View.VISIBLE);
            View editAccountTextView = findViewById(R.id.externalid_edit_account_textView);
            // Only the links made visible in this branch get this activity as click listener;
            // onClick dispatches them by view id.
            editAccountTextView.setOnClickListener(this);
            View logoutTextView = findViewById(R.id.externalid_logout_textView);
            logoutTextView.setOnClickListener(this);
            //ログイン要求リンク
            LinearLayout extenalIdLoginRequestLayout = (LinearLayout) findViewById(R.id.externalid_login_request_layout);
            extenalIdLoginRequestLayout.setVisibility(View.GONE);

            //外部IDインフォメーションアイコンを表示する
            final FrameLayout extenalIdDetailLinkFrameLayout = (FrameLayout) findViewById(R.id.externalid_detail_link_frameLayout);
            extenalIdDetailLinkFrameLayout.setVisibility(View.VISIBLE);

            //外部IDインフォメーションアイコンのリンクを設定する
            final View extenalIdDetailLinkTextView = findViewById(R.id.externalid_detail_link_textView);
            extenalIdDetailLinkTextView.setOnClickListener(this);

        } else {

            //画像表示
            WebView extenalIdInBrowserWebView = (WebView)findViewById(R.id.externalid_in_browser_webView);
            //幅を画面幅に合わせ、高さを幅の3/4にする。
            Point size = new Point();
            getWindowManager().getDefaultDisplay().getSize(size);
            ViewGroup.LayoutParams layoutParams;
            layoutParams = extenalIdInBrowserWebView.getLayoutParams();
            layoutParams.width = size.x;
            layoutParams.height = size.x/4*3;
            // Same 4:3 sizing as the logged-in branch, needed for the same reason after a visit to
            // the login page.
            extenalIdInBrowserWebView.setLayoutParams(layoutParams);
            extenalIdInBrowserWebView.getSettings().setJavaScriptEnabled(true);
            //WebViewClientはセットしない
            extenalIdInBrowserWebView.setWebViewClient(null);
            //外部IDの画像表示
            String externalidTempImageurl = Property.getExternalIdImageUrl();
            if (externalidTempImageurl != null){
                extenalIdInBrowserWebView.loadUrl(LanguageManager.appendLangCode(this, externalidTempImageurl));
            }

            //登録＆ログイン新規登録
            LinearLayout extenalIdLoginRequestLayout = (LinearLayout) findViewById(R.id.externalid_login_request_layout);
            extenalIdLoginRequestLayout.setVisibility(View.VISIBLE);
            View newMemberTextView = findViewById(R.id.externalid_new_member_textView);
            newMemberTextView.setOnClickListener(this);
            View newRegistrationTestView = findViewById(R.id.externalid_new_registration_textView);
            // These three links lead to the in-app billing member action, browser registration and
            // the in-app login page respectively.
            newRegistrationTestView.setOnClickListener(this);
            View loginRequestTextView = findViewById(R.id.externalid_login_request_textView);
            loginRequestTextView.setOnClickListener(this);
            //アカウント変更＆ログアウトリンク
            LinearLayout extenalIdLoginLayout = (LinearLayout) findViewById(R.id.externalid_login_layout);
            extenalIdLoginLayout.setVisibility(View.GONE);

            //外部IDインフォメーションアイコンを表示する
            final FrameLayout extenalIdDetailLinkFrameLayout = (FrameLayout) findViewById(R.id.externalid_detail_link_frameLayout);
            extenalIdDetailLinkFrameLayout.setVisibility(View.VISIBLE);

            //外部IDインフォメーションアイコンのリンクを設定する
            final View extenalIdDetailLinkTextView = findViewById(R.id.externalid_detail_link_textView);
            extenalIdDetailLinkTextView.setOnClickListener(this);

            // When the fetch reports the logout URL status as true, the member-registration
            // description and its link are hidden, leaving browser registration and login.
            if (logouturl_status == true) {
                findViewById(R.id.externalid_new_memberdesc_textView).setVisibility(View.GONE);
                findViewById(R.id.externalid_new_member_textView).setVisibility(View.GONE);
            }

            //animatechannel対応
            if("animatechannel".equals(com.brinoren.sfs.libtenant.Property.getTenantId())) {
                findViewById(R.id.externalid_new_memberdesc_textView).setVisibility(View.GONE);
                findViewById(R.id.externalid_new_member_textView).setVisibility(View.GONE);
            }

        }
    }

    /**
     * 外部IDに関するタップ時の処理
     * @param v　タップされたview
     */
    @Override
    public void onClick(View v) {
        String acountcreateUrl;
        String accountupdateUrl;
        // Each case matches a view that setViewsForLogineStatus registered; other ids fall through
        // to default and do nothing.
        switch (v.getId()){
            case R.id.externalid_new_member_textView:
                //会員登録画面へ遷移
                SfsModuleManager.getInstance().getModule(SfsModuleSignature.Inappbilling).startAction(this,
                        SfsInappbillingModule.ACTION_TO_BE_MEMBER);
                break;

            case R.id.externalid_new_registration_textView:
                //ブラウザでの新規登録
                acountcreateUrl = Property.getExternalIdCreateUrl();
                startActivityAtBrowser(acountcreateUrl);
                break;

            // Login stays inside the app, unlike registration and account editing, which open the
            // browser.
            case R.id.externalid_login_request_textView:
                //ログインページの表示
                setViewsForLoginPage();
                break;

            case R.id.externalid_edit_account_textView:
                //アカウント情報変更ブラウザ動作
                accountupdateUrl = Property.getExternalIdUpdateUrl();
                startActivityAtBrowser(accountupdateUrl);
                break;

            case R.id.externalid_logout_textView:
                //ログアウト
                ExternalIdLogoutRequestBean requestBean = new ExternalIdLogoutRequestBean();

                // The logout callbacks hide or keep the dialog shown below and then refresh the
                // state through updateActivity.
                ExternalIdLogoutTask task = new ExternalIdLogoutTask();
                task.setListener(ExternalIdLinkActivity.this);
                task.execute(requestBean);
                showProgressDialog(getString(R.string.iab_check_subscription_progress));
                break;

            //外部IDインフォメーションアイコンのリンク
            case R.id.externalid_detail_link_textView:

                // Opens the detail URL inside the app with FlexHtmlActivity, passing an empty
                // string as the second argument.
                startActivity(FlexHtmlActivity.createIntent(this, "", Property.getExternalIdDetailUrl()));
                break;

            default:
                break;
        }
    }

    /**
     * Hands the URL to whatever app handles ACTION_VIEW; if none is installed, startActivity
     * throws ActivityNotFoundException.
     */
    private void startActivityAtBrowser(final String urlString){
        final Uri uri;
        final Intent intent;
        uri = Uri.parse(urlString);
        intent = new Intent(android.content.Intent.ACTION_VIEW);
        intent.setData(uri);
        startActivity(intent);
    }

    /**
     * パラメータからURLを生成し返す。
     * @param idhoststring
     * @param clientIdString
     * @param tenantidString
     * @return
     */
    private String createBNIDLinkUrl(@NonNull String idhoststring, @NonNull String clientIdString, @NonNull String tenantidString) {
        //エラーの場合のリターン値　空文字列
        String returnString = "";

        //URLが空文字列でないか判定
        if (idhoststring.isEmpty() || clientIdString.isEmpty() || tenantidString.isEmpty()) {
            // Any empty argument yields the empty string instead of a partly filled URL.
            return returnString;
        }

        String clientIdValus;
        String clientidRex;
        String tenantidValus;
        String tenantidRex;

        String replaceRedirectTenatID;
        String BaseRedirectTenantID;

        //置換後の値を用意する
        replaceRedirectTenatID = clientIdString;
        clientIdValus = Property.getBnidClientId();
        clientidRex = clientIdValus;
        //TENANTIDの取得
        tenantidValus = com.brinoren.sfs.libtenant.Property.getTenantId();
        tenantidRex = tenantidValus;
        //リダイレクト先のTENANT_IDを置換してUrlEncodeする
        replaceRedirectTenatID = replaceRedirectTenatID.replace(TENANT_ID, tenantidRex);
        try {
            BaseRedirectTenantID = URLEncoder.encode(replaceRedirectTenatID, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            // If UTF-8 were reported unsupported, the redirect goes in unencoded.
            BaseRedirectTenantID = replaceRedirectTenatID;
        }

        //URL内に存在するフラグを上記の値に置換する。
        returnString = idhoststring.replace(CLIENT_ID, clientidRex );
        // Every occurrence of the text in tenantidString, not a fixed token, is replaced by the
        // encoded redirect, after the CLIENT_ID token has been filled.
        returnString = returnString.replace(tenantidString ,BaseRedirectTenantID);

        return returnString;
    }

    /**
     * 遷移元アクティビティを更新する。
     */
    private void updateActivity() {
        // Reruns the same fetch as onCreate, without showing a progress dialog itself; its
        // callback redraws the layouts and hides any dialog that is still up.
        ExternalIdLinkGetUrlTask externalIdLinkGetUrlTask = new ExternalIdLinkGetUrlTask(this);
        externalIdLinkGetUrlTask.execute("");
    }
}
