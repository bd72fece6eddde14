/*
 * Runs the BNID bind and resign steps started by BnidLinkActivity, in one of three modes chosen
 * from the launch extras. A MEMBERSHIP_ID extra shows the resign confirmation, whose button sends
 * the resign request. Without that extra, below Lollipop a CODE extra is bound at once and a
 * missing code just finishes. From Lollipop on, the LOAD_URL page loads in a WebView, where the
 * login yields the code handed to executeSfsBindBNID. Every bind or resign outcome, including
 * errors and maintenance, ends with RESULT_OK, which the caller uses to rebuild its screen.
 */
package com.brinoren.sfs.tenant.module.bnid.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtato.util.BLog;
import com.brinoren.sfs.common.core.Property;
import com.brinoren.sfs.libapi.bean.request.SFSBindBNIDRequestBean;
import com.brinoren.sfs.libapi.bean.request.SFSResignBNIDRequestBean;
import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;
import com.brinoren.sfs.libapi.bean.response.SFSBindBNIDResponseBean;
import com.brinoren.sfs.libapi.bean.response.SFSResignBNIDResponseBean;
import com.brinoren.sfs.libapi.task.SFSBindBNIDTask;
import com.brinoren.sfs.libapi.task.SFSResignBNIDTask;
import com.brinoren.sfs.libapi.task.listener.SFSBindBNIDTaskListener;
import com.brinoren.sfs.libapi.task.listener.SFSResignBNIDTaskListener;
import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.module.base.activity.FlexHtmlActivity;
import com.brinoren.sfs.tenant.module.base.activity.ModuleBaseActivity;
import com.brinoren.sfs.tenant.module.base.manager.LanguageManager;
import com.brinoren.sfs.tenant.module.bnid.client.BnidLinkWebViewClient;

public class BnidResignActivity extends ModuleBaseActivity implements BnidLinkWebViewClient.BnidWebViewInterface,
        SFSBindBNIDTaskListener, SFSResignBNIDTaskListener, View.OnClickListener {

    /**
     * Extra keys and link-type values. BNID_LINK_TYPE is written by createIntent, but onCreate
     * picks its mode only from MEMBERSHIP_ID, CODE and LOAD_URL.
     */
    public static final String BNID_LINK_TYPE = "BNID_LINK_TYPE";
    public static final String BNID_LOGOUT = "BNID_LOGOUT";
    public static final String BNID_LOGIN = "BNID_LOGIN";
    public static final String MEMBERSHIP_ID = "MEMBERSHIP_ID";
    public static final String BNID_DETAIL_DESCRIPTION = "BNID_DETAIL_DESCRIPTION";
    public static final String LOAD_URL = "LOAD_URL";
    public static final String CODE = "CODE";

    /**
     * Set to -1 when no MEMBERSHIP_ID extra was given, which selects the bind path.
     */
    private int membershipId;

    public static Intent createIntent(Context context, String type, String url) {
        Intent intent = new Intent(context, BnidResignActivity.class);
        intent.putExtra(BNID_LINK_TYPE, type);
        intent.putExtra(LOAD_URL, url);
        return intent;
    }

    /**
     * Used for the pre-Lollipop return from a browser login, where the code is already known and
     * the URL is empty.
     */
    public static Intent createIntent(Context context, String type, String url, String code) {
        Intent intent = new Intent(context, BnidResignActivity.class);
        intent.putExtra(BNID_LINK_TYPE, type);
        intent.putExtra(LOAD_URL, url);
        intent.putExtra(CODE, code);
        return intent;
    }

    /**
     * Resign entry; the id decides whether the member id row is shown.
     */
    public static Intent createIntent(Context context, Integer membershipId) {
        Intent intent = new Intent(context, BnidResignActivity.class);
        intent.putExtra(MEMBERSHIP_ID, membershipId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_module_bnid_link);

        Intent intent = getIntent();
        if (intent != null) {
            membershipId = intent.getIntExtra(MEMBERSHIP_ID, -1);
        }
        // Only the resign intent carries MEMBERSHIP_ID, so both login intents fall to the else
        // branch.
        if (membershipId != -1) {
            setViews();
        } else {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                if (intent != null) {
                    String code = intent.getStringExtra(CODE);
                    if (code != null) {
                        executeSfsBindBNID(code);
                    } else {
                        finish();
                    }
                }
            } else {
                // From Lollipop on, the login page loads here, so the code comes from inside the
                // WebView rather than from a browser redirect.
                String url = intent.getStringExtra(LOAD_URL);
                setWebViewForBNIDDescription(url);
            }
        }
    }
    private void setViews() {
        // 連携条件の描画
        WebView view = (WebView) findViewById(R.id.bnid_in_browser_webView);
        Point size = new Point();
        getWindowManager().getDefaultDisplay().getSize(size);
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = size.x;
        // Same 4:3 sizing as the link screen: a 720 px width gives 720 / 4 * 3 = 540 px.
        layoutParams.height = size.x / 4 * 3;
        view.setLayoutParams(layoutParams);
        view.getSettings().setJavaScriptEnabled(true);
        view.loadUrl(LanguageManager.appendLangCode(this, Property.getBnidUnreg()));

        // A positive id shows the member row; 0 or -1 leaves it as the layout has it.
        if (membershipId > 0) {
            LinearLayout layout = (LinearLayout) findViewById(R.id.bnid_sfs_login_info_wrapper_layout);
            TextView textView = (TextView) findViewById(R.id.bnid_membership_id_textView);
            textView.setText(Integer.toString(membershipId));
            layout.setVisibility(View.VISIBLE);
        }

        LinearLayout layout = (LinearLayout) findViewById(R.id.bnid_resign_layout);
        layout.setVisibility(View.VISIBLE);

        View executeResignView = findViewById(R.id.bnid_resign_execute_textView);
        executeResignView.setOnClickListener(this);
        View detailView = findViewById(R.id.bnid_detail_link_textView);
        detailView.setOnClickListener(this);
    }

    private void setWebViewForBNIDDescription(String url) {
        // With no URL, nothing loads and the screen stays as laid out.
        if (url == null || url.isEmpty()) return;

        // Hides the other sections so the WebView can take the full height set below.
        findViewById(R.id.bnid_sfs_login_info_wrapper_layout).setVisibility(View.GONE);
        findViewById(R.id.bnid_action_wrapper_layout).setVisibility(View.GONE);
        findViewById(R.id.bnid_detail_link_frameLayout).setVisibility(View.GONE);

        WebView webView = (WebView) findViewById(R.id.bnid_in_browser_webView);
        ViewGroup.LayoutParams layoutParams = webView.getLayoutParams();
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        webView.setLayoutParams(layoutParams);
        webView.getSettings().setJavaScriptEnabled(true);
        // Every page load sends the user agent string held in the libapi Property.
        webView.getSettings().setUserAgentString(com.brinoren.sfs.libapi.core.Property.getUserAgent());
        webView.setWebViewClient(new BnidLinkWebViewClient(this){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Uri uri = Uri.parse(url);
                // IDサイトドメインリンクの、アカウント登録ページとパスワード忘れ
                // ページの始まりはブラウザで表示する、それ以外は実装されたwebViewで表示する。
                if(uri.getHost() != null && uri.getHost().indexOf("id-portal.example") >= 0){
                    if (uri.getLastPathSegment() != null && (uri.getLastPathSegment().equals("signup") ||
                            uri.getLastPathSegment().equals("signup.html") ||
                            uri.getLastPathSegment().equals("remind") ||
                            uri.getLastPathSegment().equals("remind.html"))) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        view.getContext().startActivity(intent);
                        return true;
                    }
                } else {
                    // 上記以外のSFSドメインリンクであれば、そのまま表示。
                    if(uri.getHost() != null && uri.getHost().indexOf("help.vendor.example") >= 0){
                        return false;
                    } else{
                        // その他のドメインリンクであれば、ブラウザを立ち上げる
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        view.getContext().startActivity(intent);
                        return true;
                    }
                }
                // Reached for ID-site pages other than signup and reminder, which load in this
                // WebView.
                return false;
            }
        });
        webView.loadUrl(LanguageManager.appendLangCode(this, url));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cookie syncing before Lollipop follows the resume and pause cycle, as on the link
        // screen.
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
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bnid_resign_execute_textView:
                executeSfsResignBNID();
                break;
            case R.id.bnid_detail_link_textView:
                String url = Property.getBnidDetail();
                Intent intent = FlexHtmlActivity.createIntent(this, "", url);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /*
     * BNIDサイトにてログイン後、WebViewにて取得したcodeを利用しBNIDとユーザ情報の連携処理
     */
    @Override
    public void executeSfsBindBNID(String code) {
        // Hides the WebView while the bind request runs, so the page it had loaded is no longer
        // visible.
        WebView webView = (WebView) findViewById(R.id.bnid_in_browser_webView);
        if(webView != null){
            webView.setVisibility(View.INVISIBLE);
        }
        SFSBindBNIDRequestBean requestBean = new SFSBindBNIDRequestBean();
        SFSBindBNIDTask task = new SFSBindBNIDTask();

        requestBean.setCode(code);
        task.setListener(this);
        task.execute(requestBean);
    }

    @Override
    public void SFSBindBNIDOnResponse(SFSBindBNIDResponseBean response) {
        // A result code starting with "E" is only logged; the activity still finishes with
        // RESULT_OK.
        if(response != null && response.getHead() != null
                && response.getHead().getResultCode() != null
                && response.getHead().getResultCode().startsWith("E")){
            BLog.e("SFSBindBNIDOnResponse resultCode:%s", response.getHead().getResultCode());
        }
        finishActivityForResult(RESULT_OK);
    }

    @Override
    public void SFSBindBNIDOnException(Exception e) {
        // The error is shown by the base class, and the activity still finishes with RESULT_OK so
        // the caller redraws from a new status query.
        showError(e);
        finishActivityForResult(RESULT_OK);
    }

    @Override
    public void SFSBindBNIDOnMentenance(BaseResponseBean response) {
        showMaintain(response);
        finishActivityForResult(RESULT_OK);
    }

    private void executeSfsResignBNID() {
        // Sends an empty request bean; nothing from this screen goes into it, not even
        // membershipId.
        SFSResignBNIDRequestBean requestBean = new SFSResignBNIDRequestBean();
        SFSResignBNIDTask task = new SFSResignBNIDTask();
        task.setListener(this);
        task.execute(requestBean);
    }

    @Override
    public void SFSResignBNIDOnResponse(SFSResignBNIDResponseBean response) {
        if(response != null && response.getHead() != null
                && response.getHead().getResultCode() != null
                && response.getHead().getResultCode().startsWith("E")){
            BLog.e("SFSResignBNIDOnResponse resultCode:%s", response.getHead().getResultCode());
        }
        finishActivityForResult(RESULT_OK);
    }

    @Override
    public void SFSResignBNIDOnException(Exception e) {
        showError(e);
        finishActivityForResult(RESULT_OK);
    }

    @Override
    public void SFSResignBNIDOnMentenance(BaseResponseBean response) {
        showMaintain(response);
        finishActivityForResult(RESULT_OK);
    }

    /**
     * Sets the result before finishing, so BnidLinkActivity's onActivityResult receives it.
     */
    private void finishActivityForResult(int resultCode) {
        setResult(resultCode);
        finish();
    }
}
