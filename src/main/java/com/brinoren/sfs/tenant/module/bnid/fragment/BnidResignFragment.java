/*
 * Shows a WebView screen that either unlinks a BNID or, when no membership ID is given, shows the
 * BNID description and login flow, and it calls the bind or resign APIs from that screen. The
 * factory methods put the type, URL, code or membership ID into the arguments Bundle. onCreate
 * copies them into fields, and onCreateView inflates the layout once and lets checkViewMode choose
 * the mode from membershipId and the API level. In unlink mode the execute button starts a resign
 * task; below Lollipop in the other mode, a code starts a bind task directly. Every bind and
 * resign callback (response, exception or maintenance) ends by popping the screen through
 * finishFragment.
 */
package com.brinoren.sfs.tenant.module.bnid.fragment;

import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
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
import com.brinoren.sfs.tenant.app.activity.renewal.GlobalNaviActivity;
import com.brinoren.sfs.tenant.common.helper.CompatActionBarHelper;
import com.brinoren.sfs.tenant.common.ui.fragment.renewal.BaseV4Fragment;
import com.brinoren.sfs.tenant.module.base.fragment.FlexHtmlFragment;
import com.brinoren.sfs.tenant.module.base.manager.LanguageManager;
import com.brinoren.sfs.tenant.module.bnid.client.BnidLinkWebViewClient;

import timber.log.Timber;

/**
 * BNIDを解除に関するFragment
 *
 */
public class BnidResignFragment extends BaseV4Fragment implements BnidLinkWebViewClient.BnidWebViewInterface, SFSBindBNIDTaskListener, SFSResignBNIDTaskListener, View.OnClickListener {

    //LINK Type
    public static final String BNID_LOGIN = "BNID_LOGIN";                 // BNIDリンク(LINK)
    public static final String BNID_LOGOUT = "BNID_LOGOUT";               // BNIDリンク解除(UNLINK)
    public static final String BNID_DETAIL_DESCRIPTION = "BNID_DETAIL_DESCRIPTION";               // BNID説明

    /**
     * Argument keys written by the createInstance methods and read back in onCreate.
     */
    public static final String BNID_LINK_TYPE = "BNID_LINK_TYPE";
    public static final String LOAD_URL = "LOAD_URL";
    public static final String CODE = "CODE";
    public static final String MEMBERSHIP_ID = "MEMBERSHIP_ID";

    /**
     * -1 means no membership ID: it is the default when reading the arguments, and any other value
     * selects unlink mode in onCreateView and checkViewMode.
     */
    private String mType = null;
    private String mUrl = null;
    private String mCode = null;
    private int membershipId = -1;
    /**
     * Cached after the first inflation so that a later onCreateView returns the same view instead
     * of inflating the layout again.
     */
    private View rootView = null;

    public BnidResignFragment() {
    }

    /**
     * @param type リンク種別
     * @param loadUrl WebViewで読み込むurl
     * @return A new instance of BnidResignFragment.
     */
    public static BnidResignFragment createInstance(final String type, final String loadUrl) {
        BnidResignFragment fragment = new BnidResignFragment();
        Bundle args = new Bundle();
        args.putString(BNID_LINK_TYPE, type);
        args.putString(LOAD_URL, loadUrl);
        fragment.setArguments(args);
        return fragment;
    }

    public static BnidResignFragment createInstance(final String type, final String loadUrl, final String code) {
        BnidResignFragment fragment = new BnidResignFragment();
        Bundle args = new Bundle();
        args.putString(BNID_LINK_TYPE, type);
        args.putString(LOAD_URL, loadUrl);
        args.putString(CODE, code);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Builds an unlink-mode instance; auto-unboxing makes a null membershipId throw here, and
     * passing -1 produces the non-unlink mode instead.
     */
    public static BnidResignFragment createInstance(final Integer membershipId) {
        BnidResignFragment fragment = new BnidResignFragment();
        Bundle args = new Bundle();
        args.putInt(MEMBERSHIP_ID, membershipId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Any exception while reading the arguments is logged and swallowed, leaving the fields at
        // their defaults of null and -1.
        try {
            super.onCreate(savedInstanceState);
            if (getArguments() != null) {
                mType = getArguments().getString(BNID_LINK_TYPE, null);
                mUrl = getArguments().getString(LOAD_URL, null);
                mCode = getArguments().getString(CODE, null);
                membershipId = getArguments().getInt(MEMBERSHIP_ID, -1);
            }
        } catch (Exception e) {
            Timber.e(e, "onCreate");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Casts the host to GlobalNaviActivity, so this fragment must be hosted by that activity
        // or a ClassCastException follows.
        CompatActionBarHelper.setDefaultNoIndicator(((GlobalNaviActivity) this.getActivity()));
        if(membershipId != -1){
            CompatActionBarHelper.setTitle(((GlobalNaviActivity) this.getActivity()), "BNID連携解除", -1);
        }else{
            CompatActionBarHelper.setTitle(((GlobalNaviActivity) this.getActivity()), "BNIDログイン", -1);
        }


        // On a repeat call the cached view is reused, but checkViewMode still runs again, so the
        // WebView reloads or, below Lollipop, the bind task is started again.
        if (rootView != null) {
            checkViewMode();
            return rootView;
        }

        // Inflate layout for this fragment
        boolean boolAttachToRoot = false;
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.activity_module_bnid_link, container, boolAttachToRoot);

        checkViewMode();

        return rootView;
    }

    /**
     * Three outcomes: a set membershipId builds the unlink UI; otherwise, below API 21 a non-null
     * code triggers the bind call and a null code leaves the screen; on API 21 and above the URL
     * is shown and the code is not used here.
     */
    private void checkViewMode() {

        if(membershipId != -1){
            // 連携解除
            setViews();

        }else {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                if (mCode != null) {
                    // Code値から [bnid/bind] APIを実行
                    executeSfsBindBNID(mCode);
                } else {
                    getActivity().onBackPressed();
                }
            } else {
                // LOLIPOP 以上のバージョン限定BNID説明表示
                setWebViewForBNIDDescription(mUrl);
            }
        }
    }

    private void setViews(){
        WebView webView = rootView.findViewById(R.id.bnid_in_browser_webView);
        // 表示領域・サイズを設定
        Point screenSize = new Point();
        // Uses the full display size, not the container size, to size the WebView.
        getActivity().getWindowManager().getDefaultDisplay().getSize(screenSize);
        ViewGroup.LayoutParams layoutParams = webView.getLayoutParams();
        layoutParams.width = screenSize.x;
        // The height is three quarters of the screen width, with the integer division done first:
        // for a width of 1080, 1080/4 = 270, and 270*3 = 810.
        layoutParams.height = (screenSize.x / 4 * 3);
        webView.setLayoutParams(layoutParams);

        // WebViewの設定
        webView.getSettings().setJavaScriptEnabled(true);    // JavaScript有効化
        // Loads the unlink page URL from the common Property with the language code appended;
        // unlike description mode, no WebViewClient is attached here.
        webView.loadUrl(LanguageManager.appendLangCode(getContext(), Property.getBnidUnreg()));

        // Only positive IDs are displayed; a membershipId of 0 still enters unlink mode but leaves
        // the login info hidden.
        if(membershipId > 0){

            // membership_id をセット
            LinearLayout loginInfoLayout = rootView.findViewById(R.id.bnid_sfs_login_info_wrapper_layout);
            TextView memberShipId = rootView.findViewById(R.id.bnid_membership_id_textView);
            memberShipId.setText(Integer.toString(membershipId));
            loginInfoLayout.setVisibility(View.VISIBLE);

        }

        LinearLayout actionLayout = rootView.findViewById(R.id.bnid_resign_layout);
        actionLayout.setVisibility(View.VISIBLE);

        // 解除ボタン
        View executeBtn = rootView.findViewById(R.id.bnid_resign_execute_textView);
        // Both buttons share this fragment as their listener, and onClick tells them apart by view
        // ID.
        executeBtn.setOnClickListener(this);

        View detailLinkBtn = rootView.findViewById(R.id.bnid_detail_link_textView);
        detailLinkBtn.setOnClickListener(this);
        View detailLinkFrameLayout = rootView.findViewById(R.id.bnid_detail_link_frameLayout);
        detailLinkFrameLayout.setVisibility(View.VISIBLE);

    }

    private void setWebViewForBNIDDescription(String url) {

        // A null or empty URL leaves the layout as inflated, with nothing loaded and no client
        // set.
        if(url != null && !url.isEmpty()){

            // 他のViewを非表示にBNIDの説明
            rootView.findViewById(R.id.bnid_sfs_login_info_wrapper_layout).setVisibility(View.GONE);
            rootView.findViewById(R.id.bnid_action_wrapper_layout).setVisibility(View.GONE);
            rootView.findViewById(R.id.bnid_detail_link_frameLayout).setVisibility(View.GONE);

            WebView webView = rootView.findViewById(R.id.bnid_in_browser_webView);

            ViewGroup.LayoutParams layoutParams = webView.getLayoutParams();
            // In description mode the WebView takes the full height, while the other sections are
            // hidden above.
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            webView.setLayoutParams(layoutParams);

            // WebViewの設定
            webView.getSettings().setJavaScriptEnabled(true);    // JavaScript有効化
            // The user agent comes from the libapi Property, which is a different class from the
            // imported common Property.
            webView.getSettings().setUserAgentString(com.brinoren.sfs.libapi.core.Property.getUserAgent());
            // The client receives this fragment as its BnidWebViewInterface, and this class
            // implements that interface's executeSfsBindBNID.
            webView.setWebViewClient(new BnidLinkWebViewClient(this) {
                @Override
                public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                    // Routing: hosts containing the first host string stay in the WebView, except
                    // when the last path segment is signup or remind (with or without .html),
                    // which open in an external ACTION_VIEW activity. Hosts containing the support
                    // host also stay. Everything else, including URLs with no host, goes external.
                    // Returning true stops the WebView from loading the URL itself.
                    Uri uri = Uri.parse(url);

                    // indexOf is a substring match, so subdomains and any host merely containing
                    // the text also match.
                    if (uri.getHost() != null && uri.getHost().indexOf("bandainamcoid.com") >= 0) {
                        if ("signup".equals(uri.getLastPathSegment())
                                || "signup.html".equals(uri.getLastPathSegment())
                                || "remind".equals(uri.getLastPathSegment())
                                || "remind.html".equals(uri.getLastPathSegment())) {
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            webView.getContext().startActivity(intent);
                            return true;
                        } else {
                            return false;
                        }
                    } else if (uri.getHost() != null && uri.getHost().indexOf("support.bn-sfs.com") >= 0) {
                        return false;
                    } else {
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        webView.getContext().startActivity(intent);
                        return true;
                    }
                }
            });

            // 表示
            webView.loadUrl(LanguageManager.appendLangCode(getContext(), url));
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // CookieSyncManager is only used below Lollipop, and it is started here and stopped in
        // onPause so that syncing runs only while the screen is resumed.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.getInstance().startSync();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.getInstance().stopSync();
        }
    }

    @Override
    public void onClick(View view){
        switch (view.getId()){
            // 解除実行
            case R.id.bnid_resign_execute_textView :
                // Disabled before the task starts so that further taps cannot send a second resign
                // request; it is not re-enabled, because every resign callback ends with
                // finishFragment.
                view.setEnabled(false);
                executeSfsResignBNID();
                break;

            case R.id.bnid_detail_link_textView :
                // Opens the detail page from Property in a FlexHtmlFragment through the host
                // activity, keeping this screen underneath.
                FlexHtmlFragment flexHtmlFragment = FlexHtmlFragment.createInstance(getString(R.string.qa_title), Property.getBnidDetail());
                ((GlobalNaviActivity) this.getActivity()).startMyFragment(flexHtmlFragment);
                break;
        }

    }

    /**
     * Hides the WebView (INVISIBLE keeps its layout space) and sends the code to the bind API; the
     * result arrives on this fragment's SFSBindBNID callbacks.
     */
    @Override
    public void executeSfsBindBNID(final String code) {

        // WebViewの表示を切る
        WebView webView = rootView.findViewById(R.id.bnid_in_browser_webView);
        if(webView != null)
            webView.setVisibility(View.INVISIBLE);

        // create request bean
        SFSBindBNIDRequestBean requestBean = new SFSBindBNIDRequestBean();
        // call API for bind BNID
        SFSBindBNIDTask  getDataTask = new SFSBindBNIDTask ();
        requestBean.setCode(code);
        getDataTask.setListener(this);
        getDataTask.execute(requestBean);
    }

    @Override
    public void SFSBindBNIDOnResponse(SFSBindBNIDResponseBean responseBean) {

        if (responseBean != null && responseBean.getHead() != null) {
            // Result codes starting with E are only logged; success and error both go on to
            // finishFragment, and this method shows the user nothing.
            if(responseBean.getHead().getResultCode() != null && responseBean.getHead().getResultCode().startsWith("E")){
                // エラー時はログ出力のみ
                BLog.e("SFSBindBNIDOnResponse resultCode:%s", responseBean.getHead().getResultCode());
            }
        }

        finishFragment();
    }
    /**
     * Reports the failure through the base class's showError, then leaves the screen as on
     * success.
     */
    @Override
    public void SFSBindBNIDOnException(Exception exception) {

        // エラー発生時
        showError(exception);

        finishFragment();
    }
    /**
     * Maintenance is reported through the base class's showMaintain before leaving the screen.
     */
    @Override
    public void SFSBindBNIDOnMentenance(BaseResponseBean baseResponseBean) {

        // 保守時
        showMaintain(baseResponseBean);

        finishFragment();
    }


    /**
     * The request bean is sent as constructed, with no fields set here; the membership ID shown on
     * screen is not passed in.
     */
    private void executeSfsResignBNID() {

        // create request bean
        SFSResignBNIDRequestBean requestBean = new SFSResignBNIDRequestBean();
        // call API for resign BNID
        SFSResignBNIDTask todo = new SFSResignBNIDTask ();
        todo.setListener(this);
        todo.execute(requestBean);
    }

    @Override
    public void SFSResignBNIDOnResponse(SFSResignBNIDResponseBean responseBean) {

        if (responseBean != null && responseBean.getHead() != null) {
            // As with bind, an error code is only logged, and the screen closes whatever the
            // outcome.
            if(responseBean.getHead().getResultCode() != null && responseBean.getHead().getResultCode().startsWith("E")){
                // エラー時はログ出力のみ
                BLog.e("SFSResignBNIDOnResponse resultCode:%s", responseBean.getHead().getResultCode());
            }
        }

        finishFragment();

    }

    @Override
    public void SFSResignBNIDOnException(Exception exception) {

        // エラー発生時
        showError(exception);

        finishFragment();

    }

    @Override
    public void SFSResignBNIDOnMentenance(BaseResponseBean baseResponseBean) {

        // 保守時
        showMaintain(baseResponseBean);

        finishFragment();

    }

    /**
     * Relies on getActivity(), so nothing happens when a task callback arrives after detach.
     */
    private void finishFragment(){
        if (getActivity() != null) {
            getActivity().onBackPressed();
        }
    }

}
