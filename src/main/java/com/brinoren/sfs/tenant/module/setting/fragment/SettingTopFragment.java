/*
 * Builds the settings screen as a fragment hosted by GlobalNaviActivity, filling menu rows from
 * string arrays and pairing each row with the click handler at the same index in a listener array.
 * On the first view creation it draws the lower menu, shows the app and player versions and the
 * device id, then starts a two-step asynchronous check. The annual subscription status result is
 * stored in a field, and every outcome of that request is followed by the in-app subscription
 * status request. That second response decides which upper menu variant appears and whether the
 * admin-only preview row is added, which redraws the lower menu. Row handlers open fragments,
 * activities or browser URLs, some of them after their own asynchronous lookups.
 */
package com.brinoren.sfs.tenant.module.setting.fragment;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.BottomNavigationView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import dorlelio.co.jp.bgncustomplayer.BgnExoPlayer;

import com.brinoren.sfs.libapi.bean.request.annual.GetSubscriptionStatusNewRequestBean;
import com.brinoren.sfs.libapi.bean.request.renewal.GetCpiMemberStatusRequestBean;
import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;
import com.brinoren.sfs.libapi.bean.response.FlexHtmlUrlResponseBean;
import com.brinoren.sfs.libapi.bean.response.SubscriptionStatusInAppResponseBean;
import com.brinoren.sfs.libapi.bean.response.annual.GetSubscriptionStatusNewResponseBean;
import com.brinoren.sfs.libapi.bean.response.renewal.GetCpiMemberStatusResponseBean;
import com.brinoren.sfs.libapi.core.Preference;
import com.brinoren.sfs.libapi.task.annual.GetSubscriptionStatusNewTask;
import com.brinoren.sfs.libapi.task.listener.FlexHtmlUrlTaskListener;
import com.brinoren.sfs.libapi.task.listener.SubscriptionStatusInAppTaskListener;
import com.brinoren.sfs.libapi.task.listener.anuual.GetSubscriptionStatusNewTaskListener;
import com.brinoren.sfs.libapi.task.listener.renewal.GetCpiMemberStatusTaskListener;
import com.brinoren.sfs.libapi.task.renewal.GetCpiMemberStatusTask;
import com.brinoren.sfs.libtenant.Property;
import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.app.TenantApplication;
import com.brinoren.sfs.tenant.app.activity.renewal.GlobalNaviActivity;
import com.brinoren.sfs.tenant.common.data.FlexHtmlModuleId;
import com.brinoren.sfs.tenant.common.helper.CompatActionBarHelper;
import com.brinoren.sfs.tenant.common.helper.DeviceHelper;
import com.brinoren.sfs.tenant.common.helper.ResourceHelper;
import com.brinoren.sfs.tenant.common.ui.fragment.renewal.BaseV4Fragment;
import com.brinoren.sfs.tenant.module.base.fragment.FlexHtmlFragment;
import com.brinoren.sfs.tenant.module.base.fragment.SelectLanguageFragment;
import com.brinoren.sfs.tenant.module.base.util.StringUtil;
import com.brinoren.sfs.tenant.module.bnid.activity.BnidLinkActivity;
import com.brinoren.sfs.tenant.module.bnid.fragment.BnidLinkFragment;
import com.brinoren.sfs.tenant.module.contact.activity.WebinquiryActivity;
import com.brinoren.sfs.tenant.module.externalid.activity.ExternalIdLinkActivity;
import com.brinoren.sfs.tenant.module.inappbilling.activity.SubscriptionFlowActivity;
import com.brinoren.sfs.tenant.module.inappbilling.helper.RequestHelper;
import com.brinoren.sfs.tenant.module.inappbilling.helper.annual.AnnualRestoreHelper;
import com.brinoren.sfs.tenant.module.inappbilling.helper.annual.AnnualRestoreListener;
import com.brinoren.sfs.tenant.module.mypage.fragment.MemberHistoryFragment;
import com.brinoren.sfs.tenant.module.premium.activity.PersonalinfoActivity;
import com.brinoren.sfs.tenant.module.pushnotification.util.NotificationChannelManager;
import com.brinoren.sfs.tenant.module.setting.activity.renewal.SettingPreviewActivity;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import timber.log.Timber;

/**
 * <pre>
 * 設定
 * </pre>
 */
public class SettingTopFragment extends BaseV4Fragment {

    // メンバ変数
    private GetSubscriptionStatusNewResponseBean subscriptionStatusNewResponseBean;
    /**
     * Last in-app subscription status response, stored when getSubscriptionStatus succeeds.
     */
    private SubscriptionStatusInAppResponseBean subsriptionStatusInAppResponseBean;
    /**
     * Cached inflated layout; once set, onCreateView returns it as is, so the lists are not
     * rebuilt and the status requests are not repeated when the view is recreated.
     */
    private View rootView = null;
    /**
     * Kept from onCreateView because settingMenuListItem inflates every row with it, including
     * rows built later from asynchronous callbacks.
     */
    private LayoutInflater mInflater = null;

    /**
     * Membership level from the in-app status response, reset to 0 on each response; only 1 leads
     * to an upper menu being built.
     */
    private int memberStatusLevel;
    /**
     * Sub-status paired with memberStatusLevel; 1 selects the standard upper list, and 0 defers to
     * the annual subscription status bean.
     */
    private int memberStatusSub;
    /**
     * Starts false, so the first lower-list build leaves out the preview row; it becomes true only
     * when the in-app status data carries admin_flg 1.
     */
    private boolean isAdminFlg = false;

    /**
     * SettingTopFragment を構築して返します。
     */
    public static SettingTopFragment createInstance() {
        // No arguments bundle is attached, so every instance starts with the default field values
        // and fetches its state itself.
        SettingTopFragment fragment = new SettingTopFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        // The title and action bar are set before the cached-view check, so they are applied again
        // each time the view is recreated.
        Timber.d("onCreateView");
        super.onCreateView(inflater, container, savedInstanceState);
        // Any exception here, including a failed cast when the host is not a GlobalNaviActivity,
        // is only logged, and whatever rootView holds at that point is returned, possibly null.
        try {
            // タイトル設定
            CompatActionBarHelper.setDefaultNoIndicator((GlobalNaviActivity) getActivity());
            CompatActionBarHelper.setTitle((GlobalNaviActivity) getActivity(), getString(R.string.setting_top_title), -1);

            // ビュー生成済みの場合は生成済みの物を返す
            if (null != rootView) {
                // Returning the cached view skips the lower-list draw and the status requests, so
                // those run once per fragment instance.
                return rootView;
            }

            // ビューの生成
            rootView = inflater.inflate(R.layout.activity_module_setting_top, container, false);
            // rootView and mInflater must both be set before the lower list is drawn, because
            // settingMenuListItem finds the parent layout in rootView and inflates its rows with
            // mInflater.
            mInflater = inflater;

            // 下部のメニューリスト情報を描画
            settingMenuListItem(R.id.setting_top_lower_list_layout, R.array.setting_top_lower_menu_list, lowerMenuClickListener);

            // ExoPlayerのバージョンを取得
            String exoPlayerVersion = BgnExoPlayer.getPlayerVersion();
            // アプリのバージョンを取得
            String appVersion = getPackageVersionName();
            // アプリ・ExoPlayerのバージョン情報を表示
            ((TextView) rootView.findViewById(R.id.settings_textView_version_name)).setText(appVersion + " (" + exoPlayerVersion + ")");

            // 端末のデバイスIdを取得して表示
            ((TextView) rootView.findViewById(R.id.settings_textView_device_id)).setText(DeviceHelper.getDeviceId(getActivity()));

            // サブスクリプション契約状態を取得
            retrieveSubscriptionStatus();
        } catch (Exception e) {
            // The status request below is the last step, so an exception thrown earlier leaves the
            // upper menu empty and no progress dialog shown.
            Timber.e(e, "onCreateView");
        }
        // On the first call this is the freshly inflated layout; on later calls it is the same
        // cached object.
        return rootView;
    }

    /**
     * サブスクリプション契約状態の取得処理。
     */
    private void retrieveSubscriptionStatus() {
        // サブスクリプション契約状態の取得を非同期で実行する。
        GetSubscriptionStatusNewTask task = new GetSubscriptionStatusNewTask();
        // Each of the three outcomes hands off to getSubscriptionStatus, so the in-app check
        // always runs. Exception and maintenance leave the bean null, which makes the upper menu
        // fall back to the standard list.
        task.set_listener(new GetSubscriptionStatusNewTaskListener() {
            @Override
            public void GetSubscriptionStatusNewOnResponse(GetSubscriptionStatusNewResponseBean res) {
                // Must be stored before getSubscriptionStatus is called, because that method's
                // response callback reads this field to choose the upper menu variant.
                subscriptionStatusNewResponseBean = res;
                getSubscriptionStatus();
            }

            @Override
            public void GetSubscriptionStatusNewOnException(Exception e) {
                subscriptionStatusNewResponseBean = null;
                getSubscriptionStatus();
            }

            @Override
            public void GetSubscriptionStatusNewOnMaintenance(BaseResponseBean res) {
                subscriptionStatusNewResponseBean = null;
                getSubscriptionStatus();
            }
        });

        // os_type 1 is sent as the only request parameter.
        GetSubscriptionStatusNewRequestBean requestBean = new GetSubscriptionStatusNewRequestBean();
        requestBean.setOs_type(1);
        task.execute(requestBean);
        // The dialog is shown after execute returns; it is hidden by one of the in-app status
        // callbacks in getSubscriptionStatus.
        this.showProgressDialog(ResourceHelper.getString(getContext(), R.string.iab_check_subscription_progress));
    }

    /**
     * パッケージのバージョンを取得します。
     *
     * @return パッケージのバージョン
     */
    public String getPackageVersionName() {
        // Stays empty when the package lookup fails, so the version text then reads only " (" plus
        // the player version plus ")".
        String versionName = "";
        try {
            // The package name comes from the application context, while the PackageManager comes
            // from the attached activity, so this requires the fragment to be attached.
            String packageName = TenantApplication.getAppContext().getPackageName();
            versionName = getActivity().getPackageManager().getPackageInfo(
                    packageName, PackageManager.GET_META_DATA)
                    .versionName;
        } catch (PackageManager.NameNotFoundException e) {
            this.hideProgressDialog();
            Timber.e(e, "getPackageVersionName");
        }
        return versionName;
    }

    /**
     * 設定リストを表示します。
     *
     * @param parentLayout 設定リストを表示するレイアウトのID
     * @param menuListResId 表示する設定リストの文字列のID
     * @param menuListener 設定リストの各アイテムのリスナ
     */
    private void settingMenuListItem(int parentLayout, int menuListResId, View.OnClickListener[] menuListener) {
        // Each row's listener is taken by its position in the whole string array, not by its
        // position among the rows shown. Every listener array therefore has to list its handlers
        // in the same order as the menu array passed with it.
        ViewGroup settingListLayout = (ViewGroup)rootView.findViewById(parentLayout);
        String[] menuList = getResources().getStringArray(menuListResId);

        String strLanguageSettings = getString(R.string.settings_language);
        String settings_preview_mode = getString(R.string.settings_preview_mode);

        // Only the lower layout is cleared before drawing; rows added to any other layout are
        // appended to what it already holds.
        if(parentLayout == R.id.setting_top_lower_list_layout){
            // 下部の設定項目領域をレイアウトから全削除（再描画時の重複を防ぐ）
            settingListLayout.removeAllViews();
        }

        for(int i = 0; i < menuList.length; i ++) {
            String menuItem = menuList[i];
            // Lower-list rows 0 and 1 appear only for one specific tenant id, and only when their
            // touch-service or game-takeover URL preference is non-empty. Row 2 is hidden when the
            // NO_BNID integer resource equals 1. For example, with another tenant id and NO_BNID
            // 0, rows 0 and 1 are skipped and row 2 is shown with lowerMenuClickListener[2].
            if(parentLayout == R.id.setting_top_lower_list_layout &&
                    ((i == 0 && !(Property.getTenantId().equals("gundam") && (!com.brinoren.sfs.common.core.Preference.getPrefGfcTouchWebviewUrl().isEmpty() && !com.brinoren.sfs.common.core.Preference.getPrefGfcTouchWebviewUrl().equals("")))) || //"タッチ＆トライ &期限付きコイン購入窓口"：ガンダムのみ、GFCタッチサービス起動URLが設定されている場合のみ表示
                    (i == 1 && !(Property.getTenantId().equals("gundam") && (!com.brinoren.sfs.common.core.Preference.getPrefGfcGameTakeoverUrl().isEmpty() && !com.brinoren.sfs.common.core.Preference.getPrefGfcGameTakeoverUrl().equals("")))) || //"ゲームアカウント引継ぎ"：ガンダムのみ、ゲーム引き継ぎサービス起動URLが設定されている場合のみ表示
                    (i == 2 && this.getResources().getInteger(R.integer.NO_BNID) == 1)) //"バンダイナムコID連携"：NO_BNIDが1以外の場合に表示
                    ){
                continue;
            }
            else if(strLanguageSettings.equals(menuItem) && com.brinoren.sfs.common.core.Preference.getLanguageSettingEnabled() != 1){
                // The language row is matched by its text, not by index, and is shown only when
                // the language-setting preference equals 1.
                continue;
            }
            else if (settings_preview_mode.equals(menuItem) && !isAdminFlg){
                // The preview row depends on isAdminFlg as it stands when this list is drawn,
                // which is why getSubscriptionStatus redraws the lower list once the flag turns
                // true.
                continue;
            }
            else if ((menuItem.equals(getString(R.string.mypage_name_personal_info)))&& false == com.brinoren.sfs.common.core.Preference.getPrefCpi()){
                // The personal-info row, matched by its text in any list, is shown only when the
                // CPI preference is true.
                continue;
            }

            // レイアウトを設定
            View view = mInflater.inflate(R.layout.list_row_module_setting_list_item,null);
            TextView textview = (TextView)view.findViewById(R.id.setting_top_item_text);
            textview.setText(menuItem);
            // The handler at index i is bound even though earlier rows may have been skipped. For
            // example, if row 0 is skipped, the row for menuList[1] still receives
            // menuListener[1].
            view.setOnClickListener(menuListener[i]);

            // Rows are appended in array order, so the on-screen order follows the string array.
            settingListLayout.addView(view);
        }
    }

    /**
     * 設定リストのクリックリスナです。
     */
    private View.OnClickListener[] upperMenuClickListener = {

        // 登録情報
        new View.OnClickListener() {
            // Handlers for the standard upper list, in the order member info, purchase history,
            // personal info, block list. The string array setting_top_upper_menu_list must follow
            // the same order.
            public void onClick(View v) {
                ((GlobalNaviActivity) getActivity()).startMyFragment(MemberHistoryFragment.createInstance());
            }
        },

        // 購入履歴
        new View.OnClickListener() {
            public void onClick(View v) {
                ((GlobalNaviActivity) getActivity()).startMyFragment(SettingPurchaseHistoryFragment.createInstance());
            }
        },

        // 個人情報
        new View.OnClickListener() {
            public void onClick(View v) {
                // Personal info first asks the server for the CPI registration status; the page
                // opens only from that callback.
                getCpiMemberStatus();
            }
        },

        //ブロックリスト
        new View.OnClickListener() {
            public void onClick(View v) {
                ((GlobalNaviActivity) getActivity()).startMyFragment(SettingBlockListFragment.createInstance());
            }
        },
    };

    /**
     * 設定リストのクリックリスナです。
     */
    private View.OnClickListener[] upperMenuClickListenerMulti = {

            // 購入情報の復元
            new View.OnClickListener() {
                public void onClick(View v) {
                    // 購入情報の復元を実行
                    showProgressDialog(ResourceHelper.getString(getContext(), R.string.iab_check_subscription_progress));
                    AnnualRestoreHelper helper = new AnnualRestoreHelper();
                    helper.restoreSubscription(getContext(), new AnnualRestoreListener() {
                        @Override
                        public void restoreOnCompleted() {
                            hideProgressDialog();
                            restoreOnSuccess();
                        }

                        @Override
                        public void restoreOnFailed() {
                            hideProgressDialog();
                        }
                    });
                }
            },

            // 登録情報
            new View.OnClickListener() {
                public void onClick(View v) {
                    ((GlobalNaviActivity) getActivity()).startMyFragment(MemberHistoryFragment.createInstance());
                }
            },

            // 購入履歴
            new View.OnClickListener() {
                public void onClick(View v) {
                    ((GlobalNaviActivity) getActivity()).startMyFragment(SettingPurchaseHistoryFragment.createInstance());
                }
            },

            // 個人情報
            new View.OnClickListener() {
                public void onClick(View v) {
                    getCpiMemberStatus();
                }
            },

            //ブロックリスト
            new View.OnClickListener() {
                public void onClick(View v) {
                    ((GlobalNaviActivity) getActivity()).startMyFragment(SettingBlockListFragment.createInstance());
                }
            },
    };

    /**
     * 設定リストのクリックリスナです。
     */
    private View.OnClickListener[] upperMenuClickListener_annual = {

            // 購入情報の復元
            new View.OnClickListener() {
                // Handlers for the upgrade, downgrade and downgrading upper lists, in the order
                // restore, member info, plan change, purchase history, personal info, block list.
                // All three string arrays must line up with these six positions.
                public void onClick(View v) {
                    // 購入情報の復元を実行
                    showProgressDialog(ResourceHelper.getString(getContext(), R.string.iab_check_subscription_progress));
                    AnnualRestoreHelper helper = new AnnualRestoreHelper();
                    // On completion the dialog is hidden and restoreOnSuccess reloads the
                    // navigation tabs; on failure the dialog is only hidden, and the user gets no
                    // further feedback here.
                    helper.restoreSubscription(getContext(), new AnnualRestoreListener() {
                        @Override
                        public void restoreOnCompleted() {
                            hideProgressDialog();
                            restoreOnSuccess();
                        }

                        @Override
                        public void restoreOnFailed() {
                            hideProgressDialog();
                        }
                    });
                }
            },

            // 登録情報
            new View.OnClickListener() {
                public void onClick(View v) {
                    ((GlobalNaviActivity) getActivity()).startMyFragment(MemberHistoryFragment.createInstance());
                }
            },

            // プラン変更
            new View.OnClickListener() {
                public void onClick(View v) {
                    // The activity is started from the host activity with request code 0, so its
                    // result arrives at the activity's onActivityResult, not at this fragment's.
                    Intent intent = SubscriptionFlowActivity.createIntent((GlobalNaviActivity) getActivity(), 1);
                    ((GlobalNaviActivity) getActivity()).startActivityForResult(intent, 0);
                }
            },

            // 購入履歴
            new View.OnClickListener() {
                public void onClick(View v) {
                    ((GlobalNaviActivity) getActivity()).startMyFragment(SettingPurchaseHistoryFragment.createInstance());
                }
            },
            // 個人情報
            new View.OnClickListener() {
                public void onClick(View v) {
                    getCpiMemberStatus();
                }
            },
            //ブロックリスト
            new View.OnClickListener() {
                public void onClick(View v) {
                    ((GlobalNaviActivity) getActivity()).startMyFragment(SettingBlockListFragment.createInstance());
                }
            },
    };

    /**
     * 設定リストのクリックリスナです。
     */
    private View.OnClickListener[] middleMenuClickListener = {

        // 購入情報の復元
        new View.OnClickListener() {
            public void onClick(View v) {
                Timber.d("do resore");
            }
        },
    };

    /**
     * 設定リストのクリックリスナです。
     */
    private View.OnClickListener[] lowerMenuClickListener = {

        //タッチ＆トライ 期限付きコイン購入窓口
        new View.OnClickListener() {
            // Handlers for the lower list, indexed the same way as setting_top_lower_menu_list;
            // the first three positions are the ones filtered by index in settingMenuListItem.
            public void onClick(View v) {
                //touch＆Tryシステム　Authorizationタグ_Authorization-Key生成
                String tenantId = Property.getTenantId();
                String sessionkey = Preference.getCookieValue();
                // The timestamp is the current epoch time in milliseconds written as decimal
                // digits. It goes into both the hashed string and the query, so each value is
                // built once and reused.
                String t = String.format("%s", System.currentTimeMillis());
                String webkey = com.brinoren.sfs.libapi.core.Property.getFsTouchWebkey();
                MessageDigest md = null;
                try {
                    md = MessageDigest.getInstance("SHA-1");
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                }
                // The SHA-1 digest covers tenant id, session key, timestamp and web key joined by
                // "|", for example "abc|s1|1000|k". The digest bytes are turned into a string by
                // StringUtil.toEncryptedString before being sent as h.
                String h = StringUtil.toEncryptedString(md.digest(String.format("%s|%s|%s|%s", tenantId, sessionkey, t, webkey).getBytes()));

                // Only the web key is left out of the query. The other three values are inserted
                // verbatim by String.format, so the receiving service must recompute h from them
                // with its own copy of the key. For tenant "abc", session "s1" and t "1000", the
                // query reads tenant_id=abc&sessionkey=s1&t=1000&h= followed by the hash.
                Uri uriUrl = Uri.parse(String.format("%s?tenant_id=%s&sessionkey=%s&t=%s&h=%s", com.brinoren.sfs.common.core.Preference.getPrefGfcTouchWebviewUrl(), tenantId, sessionkey, t, h));
                Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
                // ACTION_VIEW hands the URL to whatever app handles it, usually an external
                // browser, rather than an in-app web view.
                startActivity(launchBrowser);
            }
        },

        //ゲーム引継ぎ
        new View.OnClickListener() {
            public void onClick(View v) {
                //ゲーム引継ぎ用のAuthorization-Key生成
                String tenantId = Property.getTenantId();
                String sessionkey = Preference.getCookieValue();
                String t = String.format("%s", System.currentTimeMillis());
                String webkey = com.brinoren.sfs.libapi.core.Property.getGameTakeoverWebkey();
                MessageDigest md = null;
                try {
                    md = MessageDigest.getInstance("SHA-1");
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                }
                // Built the same way as the touch-service key, but with the game-takeover web key,
                // and sent to the game-takeover URL.
                String h = StringUtil.toEncryptedString(md.digest(String.format("%s|%s|%s|%s", tenantId, sessionkey, t, webkey).getBytes()));

                Uri uriUrl = Uri.parse(String.format("%s?tenant_id=%s&sessionkey=%s&t=%s&h=%s", com.brinoren.sfs.common.core.Preference.getPrefGfcGameTakeoverUrl(), tenantId, sessionkey, t, h));
                Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
                startActivity(launchBrowser);
            }
        },

        // バンダイナムコID連携
        new View.OnClickListener() {
            public void onClick(View v) {
                // The external-ID screen takes precedence. The other link screen opens only when
                // the external ID is off and that screen is enabled, and the click does nothing if
                // both are off.
                if(com.brinoren.sfs.common.core.Property.isShowExternalID()){
                    Intent intent = new Intent(getActivity().getApplicationContext(), ExternalIdLinkActivity.class);
                    startActivity(intent);
                }else if (com.brinoren.sfs.common.core.Property.isShowBNID()) {
                    //BNIDが利用できる場合のみ表示
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                        // Before Lollipop the link screen runs as its own activity; from Lollipop
                        // on it is pushed as a fragment inside the host activity.
                        Intent intent = new Intent(getActivity().getApplicationContext(), BnidLinkActivity.class);
                        startActivity(intent);
                    } else {
                        ((GlobalNaviActivity) getActivity()).startMyFragment(BnidLinkFragment.createInstance());
                    }
                }
            }
        },

        // 受信するプッシュ通知
        new View.OnClickListener() {
            public void onClick(View v) {
                //端末のプッシュ通知がONになっているか
                if(!NotificationChannelManager.getInstance(getActivity()).areNotificationsEnabled()){
                    // When notifications are disabled for the app, an error dialog is shown and
                    // the push settings screen is not opened.
                    showError(getString(R.string.dialog_error_title), getString(R.string.enable_push_notifications), null);
                    return;
                }

                ((GlobalNaviActivity) getActivity()).startMyFragment(SettingPushFragment.createInstance());
            }
        },

        // お問い合わせ
        new View.OnClickListener() {
            public void onClick(View v) {
                Timber.d("Webinquiry: " + com.brinoren.sfs.common.core.Property.getWebinquiryUrl());
                // A non-empty inquiry URL selects the web inquiry activity; a null or empty one
                // falls back to the in-app contact form fragment.
                if(com.brinoren.sfs.common.core.Property.getWebinquiryUrl() != null && !com.brinoren.sfs.common.core.Property.getWebinquiryUrl().equals("")){
                    Intent intent = new Intent(getActivity().getBaseContext(), WebinquiryActivity.class);
                    startActivity(intent);
                }else {
                    ((GlobalNaviActivity) getActivity()).startMyFragment(SettingContactInputFragment.createInstance());
                }
            }
        },

        // Q&A よくあるご質問
        new View.OnClickListener() {
            public void onClick(View v) {
                // The page opens only after the server returns its URL; the analytics label is
                // sent right away, whether or not that request succeeds.
                requestFlexHtmlActivity(FlexHtmlModuleId.QA, getString(R.string.qa_title));

                // 解析関連
                ((GlobalNaviActivity) getActivity()).sendAnalytics("\u30b5\u30dd\u30fc\u30c8/Q&A");
            }
        },

        // ご利用規約
        new View.OnClickListener() {
            public void onClick(View v) {
                requestFlexHtmlActivity(FlexHtmlModuleId.TERM, getString(R.string.terms_title));

                // 解析関連
                ((GlobalNaviActivity) getActivity()).sendAnalytics("\u3054\u5229\u7528\u898f\u7d04");
            }
        },

        // 個人情報保護方針
        new View.OnClickListener() {
            public void onClick(View v) {
                requestFlexHtmlActivity(FlexHtmlModuleId.PRIVACY, getString(R.string.privacy_title));

                // 解析関連
                ((GlobalNaviActivity) getActivity()).sendAnalytics("\u500b\u4eba\u60c5\u5831\u4fdd\u8b77\u65b9\u91dd");
            }
        },

        // 特定商取引法に基づく表示
        new View.OnClickListener() {
            public void onClick(View v) {
                requestFlexHtmlActivity(FlexHtmlModuleId.LAW, getString(R.string.law_title));

                // 解析関連
                ((GlobalNaviActivity) getActivity()).sendAnalytics("\u7279\u5b9a\u5546\u53d6\u5f15\u6cd5\u306b\u57fa\u3065\u304f\u8868\u793a");
            }
        },

        // 言語の指定
        new View.OnClickListener() {
        public void onClick(View v) {
            ((GlobalNaviActivity) getActivity()).startMyFragment(SelectLanguageFragment.createInstance());
        }
        },

        // プレビューモード
        new View.OnClickListener() {
        public void onClick(View v) {
            // The preview screen is started as a separate activity, not as a fragment in the host
            // activity.
            Intent intent = new Intent(getActivity().getApplicationContext(), SettingPreviewActivity.class);
            startActivity(intent);
        }
        },
    };

    /**
     * webViewを起動する。
     *
     * @param flexHtmlModuleId 取得タイプID
     * @param title Viewのタイトル
     */
    private void requestFlexHtmlActivity(FlexHtmlModuleId flexHtmlModuleId, final String title) {

        // アプリ共通情報をサーバから取得（非同期）
        RequestHelper.loadFlexHtmlUrl(flexHtmlModuleId, new FlexHtmlUrlTaskListener() {
            // Each call starts a new URL lookup, so repeated taps can push several page fragments
            // once the responses arrive.
            @Override
            public void flexHtmlUrlOnResponse(FlexHtmlUrlResponseBean responseBean) {
                // URLをレスポンスから取得して、FlexHtmlFragmentを起動
                Timber.d("flexHtmlUrlOnResponse");
                if (null != responseBean.getData()) {
                    final String url = responseBean.getData().getUrl();
                    Timber.d("flexHtmlUrlOnResponse: url='%s'", url);
                    // The fragment is pushed only when the URL is non-blank after trimming and the
                    // fragment is still attached; otherwise the response is dropped without
                    // feedback.
                    if (url != null && !url.trim().isEmpty() && getActivity() != null) {
                        ((GlobalNaviActivity) getActivity()).startMyFragment(FlexHtmlFragment.createInstance(title, url));
                    }
                }
            }
            @Override
            public void flexHtmlUrlOnException(Exception e) {
                // Failure and maintenance are only logged, so the tap then has no visible effect.
                Timber.d("flexHtmlUrlOnException");
                Timber.e(e, "flexHtmlUrlOnException");
            }
            @Override
            public void flexHtmlUrlOnMantenance(BaseResponseBean baseResponseBean) {
                Timber.d("flexHtmlUrlOnMantenance");
            }
        });
    }

    /**
     * Goes through the bottom navigation, selecting the ETC tab first and then HOME, so the
     * activity's tab handling runs for both and ends on HOME. Either step is skipped when the menu
     * has no item with that id.
     */
    private void restoreOnSuccess() {
        GlobalNaviActivity activity = (GlobalNaviActivity)getActivity();
        BottomNavigationView bnv = (BottomNavigationView) activity.findViewById(R.id.navigation);
        MenuItem formerMenuItem = null;
        // Looks the item up by its id rather than by position, so the order of the menu items does
        // not matter.
        for(int i=0; i<bnv.getMenu().size(); ++i) {
            if (bnv.getMenu().getItem(i).getItemId() == TenantApplication.TASK.ETC.getValue()) {
                formerMenuItem = bnv.getMenu().getItem(i);
                break;
            }
        }
        // onNavigationItemSelected is called directly on the activity, which runs its tab handling
        // without a tap on the view.
        if(formerMenuItem!=null) {
            activity.onNavigationItemSelected(formerMenuItem);
        }

        formerMenuItem = null;
        for(int i=0; i<bnv.getMenu().size(); ++i) {
            if (bnv.getMenu().getItem(i).getItemId() == TenantApplication.TASK.HOME.getValue()) {
                formerMenuItem = bnv.getMenu().getItem(i);
                break;
            }
        }
        // Runs second, so HOME is the last tab handled.
        if(formerMenuItem!=null) {
           activity.onNavigationItemSelected(formerMenuItem);
        }
    }

    /**
     * サブスクリプション契約状態を取得
     */
    public void getSubscriptionStatus() {
        Timber.d("getSubscriptionStatus");

        // Shows the progress dialog again; each in-app status callback hides it once.
        showProgressDialog(ResourceHelper.getString(getContext(), R.string.iab_check_subscription_progress));

        // サブスクリプション契約状態確認（非同期）
        RequestHelper.checkSubscriptionStatusInAppRequestBean(getContext(), new SubscriptionStatusInAppTaskListener() {
            @Override
            public void subscriptionStatusInAppOnResponse(SubscriptionStatusInAppResponseBean responseBean) {
                // The response is stored before any checks. If data is null, the level stays 0, no
                // upper list is built and the admin flag is cleared.
                subsriptionStatusInAppResponseBean = responseBean;
                hideProgressDialog();

                Timber.d("subscriptionStatusInAppOnResponse: %s", responseBean.getData() != null && responseBean.getData().getMbtc() != null);
                // Both values reset to 0 so that a response without data or mbtc cannot leave
                // values from an earlier call.
                memberStatusLevel = 0;
                memberStatusSub = 0;
                if (responseBean.getData() != null && responseBean.getData().getMbtc() != null) {
                    memberStatusLevel = responseBean.getData().getMbtc();
                    memberStatusSub = responseBean.getData().getMbtc_sub();

                    Timber.d("subscriptionStatusInAppOnResponse: %s", responseBean.getData().getMbtc());
                }

                // Analytics runs whenever data exists, even when mbtc is null, with the level then
                // sent as 0.
                if (responseBean.getData() != null) {
                    ((GlobalNaviActivity) getActivity()).sendAnalytics(null, memberStatusLevel, responseBean.getData().getMbtc_membership_number().intValue(), responseBean.getData().getMbtc_membership_days().intValue(), responseBean.getData().getMbtc_membership_months().intValue(), responseBean.getData().getMbtc_admission_date_yyyymm(), responseBean.getData().getMbtc_admission_date_yyyymmdd());
                }


                // Only level 1 builds an upper list. Any other level leaves the upper block as the
                // layout defines it, with no rows added.
                if (memberStatusLevel == 1) {
                    if (memberStatusSub == 1) {
                        settingMenuListItem(R.id.setting_top_upper_list_layout, R.array.setting_top_upper_menu_list, upperMenuClickListener);
                        ((LinearLayout) rootView.findViewById(R.id.setting_top_upper_block_layout)).setVisibility(View.VISIBLE);
                    }
                    // For sub-status 0, the annual bean chooses the variant: null or not
                    // changeable gives the standard list, a change in progress gives the
                    // downgrading list, and changeable gives the upgrade or downgrade list. For
                    // example, changing false, changeable true and upgradable false selects
                    // setting_top_upper_menu_list_downgrade with the six annual handlers.
                    if (memberStatusSub == 0) {
                        // The bean is null when the annual status request failed or hit
                        // maintenance, so the standard four-row list is used.
                        if (null == subscriptionStatusNewResponseBean) {
                            settingMenuListItem(R.id.setting_top_upper_list_layout, R.array.setting_top_upper_menu_list, upperMenuClickListener);
                            ((LinearLayout) rootView.findViewById(R.id.setting_top_upper_block_layout)).setVisibility(View.VISIBLE);
                        } else if (subscriptionStatusNewResponseBean.isChangingSubscription()) {
                            // プランの変更の手続き中の場合
                            settingMenuListItem(R.id.setting_top_upper_list_layout, R.array.setting_top_upper_menu_list_downgrading, upperMenuClickListener_annual);
                            ((LinearLayout) rootView.findViewById(R.id.setting_top_upper_block_layout)).setVisibility(View.VISIBLE);
                        } else if (false == subscriptionStatusNewResponseBean.isChangeableSubscription() && false == subscriptionStatusNewResponseBean.isChangingSubscription()) {
                            // プランを変更出来ない状態の場合
                            settingMenuListItem(R.id.setting_top_upper_list_layout, R.array.setting_top_upper_menu_list, upperMenuClickListener);
                            ((LinearLayout) rootView.findViewById(R.id.setting_top_upper_block_layout)).setVisibility(View.VISIBLE);
                        } else if (subscriptionStatusNewResponseBean.isChangeableSubscription()) {
                            // Reached only when the subscription is changeable and not already
                            // changing; upgradable picks the upgrade list, anything else the
                            // downgrade list.
                            if (subscriptionStatusNewResponseBean.isUpgradableSubscription()) {
                                // アップグレード可能の場合
                                settingMenuListItem(R.id.setting_top_upper_list_layout, R.array.setting_top_upper_menu_list_upgrade, upperMenuClickListener_annual);
                                ((LinearLayout) rootView.findViewById(R.id.setting_top_upper_block_layout)).setVisibility(View.VISIBLE);
                            } else {
                                // ダウングレード可能の場合
                                settingMenuListItem(R.id.setting_top_upper_list_layout, R.array.setting_top_upper_menu_list_downgrade, upperMenuClickListener_annual);
                                ((LinearLayout) rootView.findViewById(R.id.setting_top_upper_block_layout)).setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
                // A missing data block counts as not admin. Once true, the lower list is cleared
                // and redrawn so the preview row appears, and the other filter rules are applied
                // again.
                isAdminFlg = responseBean.getData() != null && responseBean.getData().getAdmin_flg() == 1;
                if (isAdminFlg) {
                    settingMenuListItem(R.id.setting_top_lower_list_layout, R.array.setting_top_lower_menu_list, lowerMenuClickListener);
                }
            }
            @Override
            public void subscriptionStatusInAppOnException(Exception e) {
                // Failure and maintenance only hide the dialog, leaving the upper menu empty and
                // the admin flag unchanged.
                hideProgressDialog();
                Timber.e(e, "subscriptionStatusInAppOnException");
            }
            @Override
            public void subscriptionStatusInAppOnMentenance(BaseResponseBean baseResponseBean) {
                hideProgressDialog();
                Timber.d("subscriptionStatusInAppOnMentenance");
            }
        }, null);
    }

    /**
     * 個人情報の登録状態を取得
     *
     */
    private void getCpiMemberStatus() {
        // The request carries no parameters of its own.
        final GetCpiMemberStatusRequestBean reqbean = new GetCpiMemberStatusRequestBean();

        GetCpiMemberStatusTask task = new GetCpiMemberStatusTask();
        task.set_listener(new GetCpiMemberStatusTaskListener() {
            @Override
            public void GetCpiMemberStatusResponse(GetCpiMemberStatusResponseBean responseBean) {
                // Every link in the chain is checked, and the fragment must still be attached
                // because showPersonalInfo uses getActivity. A missing value drops the result
                // without feedback.
                if (responseBean != null &&
                        responseBean.getData() != null &&
                        responseBean.getData().getCpi_register_status() != null && getActivity() != null) {
                            showPersonalInfo(responseBean.getData().getCpi_personal_code(), responseBean.getData().getCpi_register_status());
                }
            }

            // Failure and maintenance are ignored, so the tap then has no visible effect.
            @Override
            public void GetCpiMemberStatusException(Exception e) {
            }

            @Override
            public void GetCpiMemberStatusMaintenance(BaseResponseBean baseResponseBean) {
            }
        });

        task.execute(reqbean);
    }


    /**
     * 個人情報URLを読み込み、遷移する
     */
    private void showPersonalInfo(String personal_code, int register_status) {
        String URL = "";
    	// Register status 1 selects the email-validation URL; any other value selects the regular
    	// personal-info URL.
    	if (register_status == 1) {
    		URL = com.brinoren.sfs.common.core.Preference.getPrefCpiUrlEmailValidation();
    	}
    	else {
    		URL = com.brinoren.sfs.common.core.Preference.getPrefCpiUrl();
    	}

        // An empty URL preference means the personal-info screen is not opened.
        if (URL.length() > 0) {
            final Intent wbIntent = new Intent(getActivity().getApplicationContext(), PersonalinfoActivity.class);

            // The personal code is appended as the p query parameter. For base URL B and code 123,
            // scheme_query is "B?p=123", which assumes B carries no query string of its own.
            wbIntent.putExtra("scheme_query", URL+"?p="+personal_code);
            startActivity(wbIntent);
        }
    }

}
