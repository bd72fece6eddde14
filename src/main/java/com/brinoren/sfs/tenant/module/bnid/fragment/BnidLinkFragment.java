/*
 * Drives the BNID linking screen: it asks for the subscription status, picks which layout block to
 * show from the reply, and turns taps into BNID login, sign-up, account edit, logout or resign
 * flows. BnidRequestListener runs the requests and calls back into the MemberTaskInterface methods
 * here, and it keeps the last responses, which the layout methods read back. When the status
 * reports SFS membership, the member certificate is fetched before setViews runs, so the
 * membership id is available. Logout runs in a hidden WebView whose redirect triggers an unbind,
 * and either outcome of the unbind re-queries the status.
 */
package com.brinoren.sfs.tenant.module.bnid.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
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
import com.brinoren.sfs.tenant.app.activity.renewal.GlobalNaviActivity;
import com.brinoren.sfs.tenant.common.helper.CompatActionBarHelper;
import com.brinoren.sfs.tenant.common.ui.fragment.renewal.BaseV4Fragment;
import com.brinoren.sfs.tenant.module.base.fragment.FlexHtmlFragment;
import com.brinoren.sfs.tenant.module.base.manager.LanguageManager;
import com.brinoren.sfs.tenant.module.bnid.client.BnidLinkWebViewClient;
import com.brinoren.sfs.tenant.module.bnid.listener.BnidRequestListener;
import com.brinoren.sfs.tenant.module.bnid.listener.MemberTaskInterface;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class BnidLinkFragment extends BaseV4Fragment implements MemberTaskInterface, View.OnClickListener
{
    public static BnidLinkFragment createInstance() {
        return new BnidLinkFragment();
    }


    //エントリポイントとURL
    private static final String CLIENT_ID = "CLIENT_ID";
    /**
     * These are literal placeholder tokens that createBNIDLinkUrl replaces inside URL templates.
     * REDIRECT_URL and BACKTO also tell it which token receives the encoded return address.
     */
    private static final String REDIRECT_URL = "REDIRECT_URL";
    private static final String TENANT_ID = "TENANT_ID";

    //ログアウト sfs サポートへの戻りアドレス。
    private static final String LOGOUT_REDIRECT_DOMAIN = "https://support.member-service.example";

    //backto  bnid更新時の戻り場所
    private static final String BACKTO = "BACKTO";

    /**
     * Created once in onCreateView and reused afterwards; restartFragmentBNID recreates it if it
     * is null. It holds the last subscription and member certificate responses that setViews and
     * the show methods read.
     */
    private BnidRequestListener memberTaskListener;

    /**
     * Kept across view recreation, so that coming back to this fragment reuses the inflated layout
     * and its click listeners instead of inflating again.
     */
    private View rootView = null;


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);
        // These casts require the hosting activity to be a GlobalNaviActivity; any other host
        // throws ClassCastException.
        CompatActionBarHelper.setDefaultNoIndicator((GlobalNaviActivity)getActivity());
        CompatActionBarHelper.setTitle((GlobalNaviActivity)getActivity(), "BNID",-1);

        // レイアウトがインフレイトされていなければ最初に行う
        if( rootView !=  null){
            // すでにレイアウトが作成されている場合は再度追加しないように
            if (memberTaskListener != null) {
                // The status is re-fetched on every return, so a link state that changed in the
                // browser or in another fragment is picked up.
                memberTaskListener.executeGetSubscriptionStatusInApp();
            }
            return rootView;
        }


        rootView  = inflater.inflate(R.layout.activity_module_bnid_link, container, false);

        // apiの制御
        memberTaskListener = new BnidRequestListener(getActivity().getApplicationContext(), this);
        // The status-dependent blocks stay in their layout defaults until
        // subscriptionStatusInAppOnResponseListener receives the reply.
        memberTaskListener.executeGetSubscriptionStatusInApp();

        initOnClickListeners();

        ((GlobalNaviActivity)getActivity()).sendAnalytics("ID連携");

        return rootView;
    }

    @Override
    public void onResume()
    {
        // Below Lollipop, CookieSyncManager has to be started and stopped with the lifecycle so
        // that WebView cookies get persisted; from Lollipop on, CookieManager syncs them itself.
        // onPause stops the sync to pair with this call.
        super.onResume();
        // v4はresume()でsync開始
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            // Cookie情報をDBに同期します。
            CookieSyncManager.getInstance().startSync();
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // v4はpause()でsync終了
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            // CookieSyncの終了をします。
            CookieSyncManager.getInstance().stopSync();
        }
    }


    private void initOnClickListeners()
    {
        rootView.findViewById(R.id.bnid_detail_link_textView).setOnClickListener(this);
        rootView.findViewById(R.id.bnid_playstore_link_textView).setOnClickListener(this);
        rootView.findViewById(R.id.bnid_new_registration_textView).setOnClickListener(this);
        rootView.findViewById(R.id.bnid_login_request_textView).setOnClickListener(this);
        rootView.findViewById(R.id.bnid_edit_account_textView).setOnClickListener(this);
        rootView.findViewById(R.id.bnid_resign_textView).setOnClickListener(this);
        rootView.findViewById(R.id.bnid_logout_textView).setOnClickListener(this);
    }


    @Override
    public void onClick(View v)
    {
        switch (v.getId()) {
            // 詳しくはこちらリスナ
            case R.id.bnid_detail_link_textView:
                ((GlobalNaviActivity)getActivity()).startMyFragment(FlexHtmlFragment.createInstance(getString(R.string.qa_title), Property.getBnidDetail()));
                break;

            // Chromeを入手するためにPlayストアを開く
            case R.id.bnid_playstore_link_textView:
                openPlayStoreForChrome();
                break;

            // アカウント情報の修正はブラウザで行う
            case R.id.bnid_edit_account_textView:
                // The account edit URL fills the BACKTO token with the update back-to address.
                // Below Lollipop it is forced into Chrome; otherwise it goes to whatever app
                // handles the URI.
                if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    openChromeBrowser(createBNIDLinkUrl(Property.getBnidUpdateUrl(), Property.getBnidUpdateBackTo(), BACKTO));
                }
                else {
                    startActivityAtBrowser(createBNIDLinkUrl(Property.getBnidUpdateUrl(), Property.getBnidUpdateBackTo(), BACKTO));
                }
                break;

            // ログインリクエスト
            case R.id.bnid_login_request_textView:
                // APIレベルが21未満の場合はchromeのアプリを指定して開く
                if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    // On newer versions, the same login URL is shown inside the app by passing it
                    // to BnidResignFragment with "BNID_LOGIN".
                    openChromeBrowser(createBNIDLinkUrl(Property.getBnidLoginUrl(), Property.getBnidLoginRedirectUrl(),REDIRECT_URL));
                } else {
                    ((GlobalNaviActivity)getActivity()).startMyFragment(BnidResignFragment.createInstance("BNID_LOGIN",createBNIDLinkUrl(Property.getBnidLoginUrl(), Property.getBnidLoginRedirectUrl(), REDIRECT_URL)));
                }
                break;

            // ログアウト
            case R.id.bnid_logout_textView:
                // This WebView is never added to the layout; it only loads the logout URL in the
                // background. Its onPageStarted watches for a page starting with
                // LOGOUT_REDIRECT_DOMAIN and then requests the unbind, whose callbacks refresh the
                // screen.
                WebView logoutWebView = new WebView(getContext());
                String url = createBNIDLinkUrl(Property.getBnidLogoutUrl(), Property.getBnidLogoutRedirectUrl(), REDIRECT_URL);

                logoutWebView.getSettings().setJavaScriptEnabled(true);//JavaScriptを許可
                logoutWebView.setWebViewClient(new WebViewClient(){
                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        // リダイレクトURLに遷移したら
                        if(url.startsWith(LOGOUT_REDIRECT_DOMAIN)){
                            //bnidとの連携解除のリクエストを飛ばす
                            memberTaskListener.executeSFSUnbindBNID();
                        }
                    }
                    @Override
                    public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm)
                    {
                        // Answers the challenge with the same credentials and host rule as
                        // BnidLinkWebViewClient.
                        if (host.contains(BnidLinkWebViewClient.BNID_TEST_DOMAIN)) {
                            handler.proceed(com.brinoren.sfs.libapi.core.Property.getBNIDLoginAuthUser(), com.brinoren.sfs.libapi.core.Property.getBNIDLoginAuthPass());
                        }
                    }
                });
                // The language code is appended by LanguageManager before loading, as is also done
                // for the image page in setViews.
                logoutWebView.loadUrl(LanguageManager.appendLangCode(getContext(), url));
                break;

            // 新規登録アプローチ
            case R.id.bnid_new_registration_textView:
                // The pre-Lollipop branch passes the login redirect address into the create URL,
                // while the other branch passes the create redirect address.
                if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    // chromeで開く
                    openChromeBrowser(createBNIDLinkUrl(Property.getBnidCreateUrl(), Property.getBnidLoginRedirectUrl(), REDIRECT_URL));
                } else {
                    startActivityAtBrowser(createBNIDLinkUrl(Property.getBnidCreateUrl(), Property.getBnidCreateRedirectUrl(), REDIRECT_URL));
                }
                break;

            // 退会アプローチ
            case R.id.bnid_resign_textView:
                ((GlobalNaviActivity)getActivity()).startMyFragment(BnidResignFragment.createInstance(memberTaskListener.getMembershipId()));
                break;
        }
    }

    /**
     * Uses an implicit ACTION_VIEW intent; if no app can handle the URI, startActivity throws
     * ActivityNotFoundException, which is not caught here.
     */
    private void startActivityAtBrowser(String url)
    {
        Uri uri = Uri.parse(url);
        Intent it  = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(it);
    }


    @Override
    public void subscriptionStatusInAppOnResponseListener(SubscriptionStatusInAppResponseBean subscriptionStatusInAppResponseBean)
    {
       // data is never null, because a failed or empty response is replaced by an all-zero
       // fallback. An mbtc of 1 defers setViews until the member certificate arrives, 0 updates
       // the layout right away, and any other value leaves it unchanged.
       SubscriptionStatusInAppResponseBean.DataAttr data = getMbtcDataFromResponse(subscriptionStatusInAppResponseBean);
        if (data.getMbtc() == 1) {
             // 表示用にsfsmemberIdが必要
            memberTaskListener.executeGetMemberCert();
        }
        else if (data.getMbtc() == 0) {
            setViews(data);
        }

        ((GlobalNaviActivity)getActivity()).getSubscriptionStatus();
    }

    @Override
    public void memberCertOnResponseListener(MemberCertResponseBean memberCertResponseBean)
    {
        // The certificate response itself is not used here: the layout is rebuilt from the
        // subscription response cached in the listener, and showSfsMembershipLayout later reads
        // the membership id from the listener.
        setViews(getMbtcDataFromResponse(memberTaskListener.getSubscriptionStatusInAppResponseBean()));
    }

    @Override
    public void SFSUnbindBNIDResponseListener(SFSUnbindBNIDResponseBean unbindBNIDResponseBeanean)
    {
       // The unbind reply and its exception callback both re-query the status, so the screen
       // follows the server state either way.
       restartFragmentBNID();
    }

    @Override
    public void SFSUnbindBNIDExceptionListener(Exception e)
    {
        restartFragmentBNID();
    }

    private DataAttr getMbtcDataFromResponse(SubscriptionStatusInAppResponseBean response)
    {
        DataAttr data = null;
        // State 0 means both the response and its data are present. State 1 covers a null response
        // or null data and yields a fallback with every flag set to 0, which setViews treats as
        // not linked and so shows the login block.
        switch (getSubscriptionStatusInAppResponseState(response)) {
            case 0:
                data = response.getData();
                break;
            case 1:
                // 連携データの取得に失敗。
                // onErrorとなった場合は、SFSの会員未連携を表す0をセットする
                data = new SubscriptionStatusInAppResponseBean.DataAttr();
                data.setMbtc(0);
                data.setMbtc_sub(0);
                data.setMbtc_bnid_binding(0);
                data.setMbtc_bind_service_status(0);
                break;
        }

        return data;
    }

    /**
     * レスポンスの状態を返却する。(0 == success / 1 == error)
     *
     * @param response
     * @return 0 == success , 1 == error
     */
    private int getSubscriptionStatusInAppResponseState(SubscriptionStatusInAppResponseBean response)
    {
        // Defaults to error unless both the response and its data are present.
        int state = 1;
        if (response != null && response.getData() != null) {
            state = 0;
        }
        return state;
    }

    private void setViews(DataAttr data)
    {
        WebView view = (WebView) rootView.findViewById(R.id.bnid_in_browser_webView);
        Point p = new Point();
        getActivity().getWindowManager().getDefaultDisplay().getSize(p);
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();

        // The embedded page spans the screen width at a 4:3 aspect; for example, a width of 1080
        // gives 1080/4*3 = 810. The division happens first, so a width of 1082 also gives 810.
        layoutParams.width = p.x;
        layoutParams.height = p.x / 4 * 3;
        view.setLayoutParams(layoutParams);

        view.getSettings().setJavaScriptEnabled(true);//JavaScriptを許可
        // Layout choice: mbtc 0, or mbtc 1 with a binding of null or 0, shows the login block;
        // mbtc 1 with a binding of 1 shows the membership block. Other combinations leave both
        // blocks as they were.
        view.loadUrl(LanguageManager.appendLangCode(getContext(), Property.getBnidImage()));
        // BNIDログイン連携状態  SFS連携の状況によって見た目を変える
        if (data.getMbtc() == 0) {
            // sfs未連携の状態
            // sfsログインの表示は出さない
            showSfsMembershipLayout(false);
            showBNIDLoginLayout(true);
        } else if (data.getMbtc() == 1) {
            // sfs連携の状態
            // bnidの連携状態（加入、非加入）による表示
            if (data.getMbtc_bnid_binding() == null || data.getMbtc_bnid_binding() == 0) {
                // 未連携
                showSfsMembershipLayout(false);
                showBNIDLoginLayout(true);
            } else if (data.getMbtc_bnid_binding() == 1) {
                // 連携済みパターン
                showSfsMembershipLayout(true);
                showBNIDLoginLayout(false);
            }
        }

        // バージョンによってPlayストアリンクの出し分け
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            // The Play Store link for getting Chrome only appears below Lollipop, since those
            // versions open BNID pages in Chrome.
            rootView.findViewById(R.id.bnid_playstore_link_frameLayout).setVisibility(View.VISIBLE);
        } else {
            rootView.findViewById(R.id.bnid_playstore_link_frameLayout).setVisibility(View.GONE);
        }

        rootView.findViewById(R.id.bnid_detail_link_frameLayout).setVisibility(View.VISIBLE);

    }


    /**
     * SFS情報表示用レイアウト。
     *
     * @param visible
     */
    private void showSfsMembershipLayout(boolean visible)
    {
        LinearLayout layout = (LinearLayout) rootView.findViewById(R.id.bnid_sfs_login_info_wrapper_layout);

        if (visible) {
            TextView sfsMembershipIdTextView = (TextView) rootView.findViewById(R.id.bnid_membership_id_textView);
            // A binding of 1 is reached only through mbtc 1, which fetched the member certificate
            // first, so the certificate response is cached here. A null id is shown as "0".
            Integer membership_id = memberTaskListener.getMemberCertTaskResponseBean().getData().getMembership_id();

            sfsMembershipIdTextView.setText(Integer.toString(membership_id ==  null ? 0 : membership_id));
            layout.setVisibility(View.VISIBLE);
        } else {
            layout.setVisibility(View.GONE);
        }
    }


    /**
     * ログイン連携・新規連携への遷移のレイアウト
     *
     * @param visible
     */
    private void showBNIDLoginLayout(boolean visible)
    {
        if (visible) {
            // Reads the subscription response cached in the listener, not the data passed to
            // setViews.
            DataAttr data = memberTaskListener.getSubscriptionStatusInAppResponseBean().getData();

            // SFSありでバインド未済の場合は新規登録アプローチを表示させる
            if( data.getMbtc() == 1 && data.getMbtc_bind_service_status() == 0) {
                ((TextView)rootView.findViewById(R.id.bnid_new_registration_textView)).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.bnid_new_registdesc_textView).setVisibility(View.VISIBLE);
            }else{
                rootView.findViewById(R.id.bnid_new_registdesc_textView).setVisibility(View.GONE);
                rootView.findViewById(R.id.bnid_new_registration_textView).setVisibility(View.GONE);
            }

            // APIレベル21未満の場合はTLS向けの文言にする
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                ((TextView)rootView.findViewById(R.id.bnid_login_request_textView)).setText(R.string.bnid_login_text_tls);
            }
            // ログイン連携（ログインリクエスト）
            rootView.findViewById(R.id.bnid_login_request_layout).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.bnid_login_layout).setVisibility(View.GONE);

        } else {

            // アプローチ選択(bnid登録済でログイン済)
            rootView.findViewById(R.id.bnid_login_layout).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.bnid_new_registdesc_textView).setVisibility(View.GONE);
            rootView.findViewById(R.id.bnid_login_request_layout).setVisibility(View.GONE);
        }

        // 退会アプローチ表示させない。
        rootView.findViewById(R.id.bnid_resign_layout).setVisibility(View.GONE);


    }


    private void openChromeBrowser(String url)
    {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse(url));
            // The explicit component targets Chrome's main activity; if Chrome is missing,
            // startActivity throws ActivityNotFoundException and a toast is shown instead.
            intent.setClassName("com.android.chrome", "com.google.android.apps.chrome.Main");
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // Chrome is not installed
            Toast.makeText(getContext(), R.string.chrome_open_error, Toast.LENGTH_LONG).show();
        }
    }


    private void openPlayStoreForChrome()
    {
        try {
            Intent it = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=com.android.chrome"));
            // Any exception, including the case of no app handling market URIs, is only printed.
            it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(it);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * BNIDリンクサービス用のURLを作成し返す共通メソッド。
     *
     * @param baseUrl BNIDサービスへのリクエストを投げるURL
     * @param redirectUrl 画面遷移する際の戻りアドレス
     * @param redirectParam リダイレクト先のURLがセットされるパラメータ名
     * @return 作成したURL（引数のいずれかが空の場合は空文字）
     */
    private String createBNIDLinkUrl(@NonNull String baseUrl, @NonNull String redirectUrl, @NonNull String redirectParam)
    {
        // If any argument is empty the result is "", which callers pass straight on to the browser
        // or the WebView.
        if (baseUrl.isEmpty() || redirectUrl.isEmpty() || redirectParam.isEmpty()) {
            return "";
        }

        // リダイレクトエントリの作成 TENANT_ID置換
        String encodeUrl = redirectUrl.replace(TENANT_ID, com.brinoren.sfs.libtenant.Property.getTenantId());

        try {
            // UTF-8 is always supported, so the catch does not fire in practice; if it did, the
            // unencoded address would be used.
            encodeUrl = URLEncoder.encode(encodeUrl, "utf-8");
        }
        catch(UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // Every CLIENT_ID token is replaced first, then every occurrence of redirectParam. For
        // example, a redirect template "a/TENANT_ID/b" with tenant "t1" becomes "a/t1/b", is
        // encoded as "a%2Ft1%2Fb", and that value fills each REDIRECT_URL token in the base URL.
        return baseUrl.replace(CLIENT_ID, Property.getBnidClientId()).replace(redirectParam, encodeUrl);
    }

    private void restartFragmentBNID()
    {
        // Ensures there is a listener before re-querying, so the status callback rebuilds the
        // layout.
        if (memberTaskListener == null) {
            memberTaskListener = new BnidRequestListener(getActivity().getApplicationContext(), this);
        }
        // bnidのステータスをもう一度見て、表示をセットする。
        memberTaskListener.executeGetSubscriptionStatusInApp();

    }
}
