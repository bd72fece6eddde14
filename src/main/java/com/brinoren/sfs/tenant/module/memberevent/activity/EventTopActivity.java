/*
 * Shows a paged list of member events and, for members at status level 1, opens the page of the
 * event they tap. onCreate sets up the screen and then starts a subscription check. Its response
 * stores the member status level, wires the list and requests the first page. Later pages are
 * requested from onScroll once the last row is visible. Each request is closed by its response,
 * exception or maintenance callback, which clears the isRequesting flag. Tapping a row either
 * requests the event detail and opens EventFormActivity with a URL carrying the member id and a
 * SHA-1 token, or starts the in-app billing purchase flow.
 */
package com.brinoren.sfs.tenant.module.memberevent.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.brinoren.sfs.libapi.bean.request.EventDetailRequestBean;
import com.brinoren.sfs.libapi.bean.request.EventListRequestBean;
import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;
import com.brinoren.sfs.libapi.bean.response.EventDetailResponseBean;
import com.brinoren.sfs.libapi.bean.response.EventListResponseBean;
import com.brinoren.sfs.libapi.bean.response.SubscriptionStatusInAppResponseBean;
import com.brinoren.sfs.libapi.task.EventDetailTask;
import com.brinoren.sfs.libapi.task.EventListTask;
import com.brinoren.sfs.libapi.task.listener.EventDetailTaskListener;
import com.brinoren.sfs.libapi.task.listener.EventListTaskListener;
import com.brinoren.sfs.libapi.task.listener.SubscriptionStatusInAppTaskListener;
import com.brinoren.sfs.libcommon.util.BLog;
import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.app.TenantApplication;
import com.brinoren.sfs.tenant.common.helper.ActionBarHelper;
import com.brinoren.sfs.tenant.common.tracker.TrackingManager;
import com.brinoren.sfs.tenant.module.SfsModuleManager;
import com.brinoren.sfs.tenant.module.SfsModuleSignature;
import com.brinoren.sfs.tenant.module.base.activity.ModuleBaseActivity;
import com.brinoren.sfs.tenant.module.base.manager.ToastManager;
import com.brinoren.sfs.tenant.module.base.view.ProgressBarForActivity;
import com.brinoren.sfs.tenant.module.inappbilling.SfsInappbillingModule;
import com.brinoren.sfs.tenant.module.inappbilling.helper.RequestHelper;
import com.brinoren.sfs.tenant.module.memberevent.adapter.EventTopListAdapter;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import timber.log.Timber;

public class EventTopActivity
        extends ModuleBaseActivity
        implements AdapterView.OnItemClickListener,
        AbsListView.OnScrollListener,
    EventListTaskListener,
    EventDetailTaskListener {

    /**
     * Fetched in onCreate; it gets this activity's onCreate and onDestroy calls and runs the
     * purchase flow for level-0 members.
     */
    private SfsInappbillingModule inappbillingModule;

    /**
     * Adapter
     */
    private EventTopListAdapter adapter;
    /**
     * プログレスビュー
     */
    private ProgressBarForActivity progress;

    /**
     * オーバースクロール
     */
    private boolean isRequesting = false;
    /**
     * Number of events received so far; sent as start_no of the next list request and grown by
     * each page's length.
     */
    private int offset;
    /**
     * Total reported by the last list response; stays 0 until the first response, and onScroll
     * stops paging once offset equals it.
     */
    private int totalDataCount;

    /**
     * 取得件数
     */
    private int dispNum;

    /**
     * レスポンスデータ
     */
    private EventListResponseBean responseBean;

    /**
     * Membership number from the subscription response; only read when building the token for the
     * detail URL, so it stays 0 if the check never returned one.
     */
    private int memberId;

    /**
     * 現在の会員ステータスを格納
     */
    private int currentMemberStatusLevel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Any exception during setup, including a module-not-loaded error from
        // isLoadedWithException, is only logged; the screen stays open.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_module_event_top);

            SfsModuleManager manager = SfsModuleManager.getInstance();
            // 動的モジュール読み込みの完了・エラーチェック
            manager.isLoadedWithException(SfsModuleSignature.MemberEvent);

            // ActionBar表示
            ActionBarHelper.setDefaultNoIndicator(this);
            ActionBarHelper.setTitle(this, getString(R.string.title_activity_memberevent_title), -1);

            // Page size, sent as count in every list request.
            dispNum = getResources().getInteger(R.integer.event_top_list_num);
            offset = 0;

            // This dialog covers the subscription check and is hidden in each of that check's
            // three callbacks.
            showProgressDialog(getString(R.string.search_result_server_progress));

            // createViews must run before the subscription callback so the inline progress bar
            // exists when getData calls progress.show().
            createViews();

            // IAB モジュールのonCreate処理をコール
            inappbillingModule = (SfsInappbillingModule) SfsModuleManager.getInstance().getModule(SfsModuleSignature.Inappbilling);
            // Must run before startAction in onItemClick; onDestroy makes the matching call.
            inappbillingModule.onCreate(this);

            // 有料会員チェック
            currentMemberStatusLevel = 0;
            // The event list is loaded only from this callback; with a null bean, data or mbtc
            // nothing is requested and only the dialog is hidden.
            RequestHelper.checkSubscriptionStatusInAppRequestBean(this, new SubscriptionStatusInAppTaskListener() {
                @Override
                public void subscriptionStatusInAppOnResponse(SubscriptionStatusInAppResponseBean responseBean) {
                    if(responseBean != null) {
                        SubscriptionStatusInAppResponseBean.DataAttr dataAttr  = responseBean.getData();
                        if(dataAttr != null) {
                            Integer mbtc = dataAttr.getMbtc();
                            if(mbtc != null) {
                                // In onItemClick, 1 leads to the event detail on tap, 0 starts the
                                // purchase flow, and any other value makes taps do nothing; the
                                // adapter shows the row arrow for any value above 0.
                                currentMemberStatusLevel = mbtc.intValue();

                                if(adapter == null) {
                                    adapter = new EventTopListAdapter(EventTopActivity.this, ((TenantApplication) getApplication()).getRequestQueue());
                                }
                                // The adapter keeps this level in a static field, so every adapter
                                // instance shares it.
                                adapter.setCurrentMemberStatusLevel(currentMemberStatusLevel);
                                ListView list = (ListView) findViewById(R.id.event_top_list);
                                list.setAdapter(adapter);
                                list.setOnScrollListener(EventTopActivity.this);
                                list.setOnItemClickListener(EventTopActivity.this);

                                // First page request; offset is still 0 here, so it asks for
                                // start_no 0 and dispNum items.
                                getData();
                                memberId = dataAttr.getMbtc_membership_number();
                            }
                        }
                    }
                    hideProgressDialog();
                }

                @Override
                public void subscriptionStatusInAppOnException(Exception ex) {
                    hideProgressDialog();
                    EventTopActivity.this.showError(ex);
                }

                @Override
                public void subscriptionStatusInAppOnMentenance(BaseResponseBean baseResponseBean) {
                    hideProgressDialog();
                    EventTopActivity.this.showMaintain(baseResponseBean);
                }
            }, null);


            // analytics送信
            sendAnalytics("\u30a4\u30d9\u30f3\u30c8");

            TrackingManager.sharedInstance().track("\u30a4\u30d9\u30f3\u30c8\uff06\u30c1\u30b1\u30c3\u30c8",
                    "\u30a4\u30d9\u30f3\u30c8\uff06\u30c1\u30b1\u30c3\u30c8");

        } catch (Exception e) {
            e.printStackTrace();
            BLog.e(getClass().getName(), e);
        }
    }

    @Override
    protected void onDestroy() {

        Timber.d("onDestroy");

        super.onDestroy();

        // IAB モジュールのonDestroy処理をコール
        if (inappbillingModule != null) inappbillingModule.onDestroy(this);
    }


    /*
     * -------------------------------------------------
     * Task
     * -------------------------------------------------
     */
    /**
     * イベントリスト取得
     */
    private void getData() {

        // Set before execute so onScroll cannot start a second request while this one runs; each
        // list callback resets it.
        isRequesting = true;

        EventListRequestBean req = new EventListRequestBean();
        req.setStart_no(offset);
        req.setCount(dispNum);
        EventListTask task = new EventListTask();
        task.setListener(this);
        task.execute(req);
        progress.show();
    }

    /**
     * View生成
     */
    private void createViews() {

        adapter = new EventTopListAdapter(this, ((TenantApplication) getApplication()).getRequestQueue());

        // Progress
        progress = (ProgressBarForActivity) findViewById(R.id.event_top_view_prgressbar);
    }

    /*
     * -------------------------------------------------
     * Listener
     * -------------------------------------------------
     */

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {

        try {
            // The same flag also blocks paging while an event detail request is pending.
            if (isRequesting) return;
            // Before the first response both values are 0, so scrolling alone never starts
            // loading; the first page comes from the subscription callback.
            if (offset == totalDataCount) return;
            // True when the last row is on screen, e.g. rows 15 to 19 visible out of 20 gives 15 +
            // 5 == 20, and the next page is fetched.
            if (firstVisibleItem + visibleItemCount == totalItemCount) {
                if (adapter != null) getData();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void eventListOnResponse(EventListResponseBean response) {

        responseBean = response;

        if (adapter != null) {
            if (responseBean != null) {
                if (responseBean.getData() != null) {
                    if (responseBean.getData().getEvent_list_info() != null) {
                        EventListResponseBean.Event_list_info[] infos = responseBean.getData().getEvent_list_info();
                        // Total and offset are updated before choosing between setData and
                        // addData, which tests the new offset.
                        totalDataCount = responseBean.getData().getTotal_count();
                        offset += infos.length;

                        boolean nextFlg = false;
                        // Example: with a total of 45 and offset 40 after the second page, nextFlg
                        // is true and the adapter is told more data exists.
                        if( totalDataCount > offset ) {
                            nextFlg = true;
                        }

                        // True only when the very first page is empty; the list is then hidden and
                        // the no-data text shown.
                        if(offset == 0 && infos.length == 0 ){
                            showNoDataText();
                        }

                        // Offset already includes this page, so it is at most infos.length only on
                        // the first page. With dispNum 20, offset goes 0 to 20 (20 <= 20,
                        // setData), then 20 to 40 (40 > 20, addData appends).
                        if (offset <= infos.length) {
                            adapter.setData(infos, nextFlg);
                        } else {
                            adapter.addData(infos, nextFlg);
                        }
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        }

        // Reset even when the response or its data is null, so paging can resume.
        isRequesting = false;
        progress.hide();
    }

    @Override
    public void eventListOnException(Exception e) {
        e.printStackTrace();
        isRequesting = false;
        progress.hide();
        /* エラーメッセージ表示 */
        ToastManager.showErrToast(this, 1);
    }

    /**
     * A maintenance response only clears the flag and hides the progress bar; no message is shown.
     */
    @Override
    public void eventListOnMentenance(BaseResponseBean responseBean) {
        isRequesting = false;
        progress.hide();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

        // The item comes from the adapter's event array at the tapped position.
        EventListResponseBean.Event_list_info item = (EventListResponseBean.Event_list_info)adapter.getItem(i);
        if(item != null) {
            int articleNo = item.getArticle_no();
            if(currentMemberStatusLevel == 1) {
                // 詳細表示
                requestEventDetail(articleNo);
            }
            else if(currentMemberStatusLevel == 0) {
                // Inappbilling画面表示(購入画面)
                // リスナ設定、モジュール開始
                inappbillingModule.startAction(this, new SfsInappbillingModule.SimpleOnSubscriptionListener() {
                    @Override
                    public void onCheckSubscriptionStarted() {
                        super.onCheckSubscriptionStarted();
                        // The dialog is shown while the billing module checks the subscription and
                        // is hidden in onCheckSubscriptionFinished.
                        EventTopActivity.this.showProgressDialog(EventTopActivity.this.getString(R.string.iab_check_subscription_progress));
                    }

                    @Override
                    public void onCheckSubscriptionFinished() {
                        super.onCheckSubscriptionFinished();
                        EventTopActivity.this.hideProgressDialog();
                    }

                    @Override
                    public void onPurchaseSucceeded(@Nullable Activity activity) {
                        Timber.d("onPurchaseSucceeded");
                        // ここで再度、この画面を取得するために終了する
                        if (activity != null) {
                            activity.finish();
                        }
                    }

                    @Override
                    public void onMaintenance(String url) {
                        EventTopActivity.this.showMaintain(url);
                    }

                    @Override
                    public void onException(Exception ex) {
                        EventTopActivity.this.showError(ex);
                    }
                });
            }
        }
    }

    // イベント詳細取得
    private void requestEventDetail( int articleNo) {

        // The detail request is keyed only by the article number of the tapped row.
        EventDetailRequestBean req = new EventDetailRequestBean();
        req.setArticle_no(articleNo);
        EventDetailTask task = new EventDetailTask();
        task.setListener(this);
        task.execute(req);

        // This shares the list paging flag, so no page loads while the detail is pending.
        isRequesting = true;
        progress.show();
    }

    @Override
    public void eventDetailOnResponse(EventDetailResponseBean responseBean) {

        isRequesting = false;

        // A null bean or null data gives an error toast; a null URL inside the data is handled by
        // launchEventDetailUrl.
        if (responseBean == null || responseBean.getData() == null) {
            ToastManager.showErrToast(this, 1);
        } else {
            // WEBビューで開く
            launchEventDetailUrl(responseBean.getData().getUrl());
        }

        // ProgressBar非表示
        progress.hide();
    }

    @Override
    public void eventDetailOnException(Exception e) {

        isRequesting = false;

        // ProgressBar非表示
        progress.hide();

        ToastManager.showErrToast(this, 1);
    }

    @Override
    public void eventDetailOnMentenance(BaseResponseBean baseResponseBean) {
        // ProgressBar非表示
        isRequesting = false;
        progress.hide();
    }

    /**
     * イベント詳細ページ表示
     */
    private void launchEventDetailUrl(String url) {

        // A null URL shows the same error toast as a failed request and opens nothing.
        if (url == null) {
            ToastManager.showErrToast(this, 1);
            return;
        }

        // The URL is parsed and turned back into a string before the token is appended.
        Uri uri = Uri.parse(url);

        // EventFormActivityを呼び出して表示
        Intent intent = new Intent();
        intent.setClass(getApplicationContext(), EventFormActivity.class);
        // EventFormActivity receives the full URL, token included, under the "URL" extra.
        intent.putExtra("URL", appendToken(uri.toString(), memberId));
        startActivity(intent);
    }

    /**
     * 会員IDとトークンをURLに付与
     */
    private String appendToken(String url, int id) {

        // Added together with diffTime to the current epoch seconds to form the token timestamp.
        int GMTDIFF = 180;
        String strDate = "";

        try {
            long nowTime = System.currentTimeMillis() / 1000;
            long diffTime = 32400;
            int timer = GMTDIFF;

            // The hash input is the member id, the shifted timestamp and a fixed suffix, joined by
            // slashes. For id 5 at nowTime 1000 the timestamp is 1000 + 32400 + 180 = 33580,
            // giving "5/33580/" followed by the suffix.
            String cardno = String.format("%d/%d/YOUR_SECRET_KEY", id, ((nowTime + diffTime) + timer));

            // SHA-1
            MessageDigest algorism = MessageDigest.getInstance("SHA-1");
            // getBytes uses the platform default charset.
            algorism.update(cardno.getBytes());

            // ハッシュ値作成
            String hashString = toEncryptedString(algorism.digest());

            //　パラメータ用
            String param = String.format("%d,%s", ((nowTime + diffTime) + timer), hashString);

            // The same timestamp is sent in clear beside the hash; for id 5 this gives
            // "id=5&token=33580," followed by 40 hex digits.
            strDate = String.format("id=%d&token=%s", id, param);
        } catch (NoSuchAlgorithmException e) {
            //何もしない
            e.printStackTrace();
        }
        // Uses "?" when the URL has no query yet and "&" otherwise; if SHA-1 is unavailable,
        // strDate stays empty and only the separator is appended.
        return String.format("%s%s%s", url, (url.indexOf("?") == -1 ? "?" : "&"), strDate);
    }

    // バイト配列を16進文字列に変換して返す
    private String toEncryptedString(byte[] code) {
        StringBuilder result = new StringBuilder();
        for (byte b : code) {
            // %02x prints a byte as its unsigned value in two lowercase hex digits, so -1 becomes
            // "ff" and a 20-byte SHA-1 digest gives 40 characters.
            result.append(String.format("%02x", b));
        }
        return result.toString();
    }

    /**
     * 検索データ無し表示
     */
    private void showNoDataText() {
        ((ListView)findViewById(R.id.event_top_list)).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.mypage_history_no_data_textview)).setVisibility(View.VISIBLE);
    }
}
