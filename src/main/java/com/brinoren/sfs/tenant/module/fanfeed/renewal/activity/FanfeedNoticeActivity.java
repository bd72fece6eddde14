/*
 * Shows the user's notification history as a list that loads page by page. onCreate sets up the
 * custom action bar and starts the billing module, which onDestroy releases. It then adds a
 * spinner footer, shows a progress dialog and requests the first page. Each request sends
 * mNextStartPos and GET_DATA_NUM through FCTNotificationListTask, and the listener appends rows to
 * the adapter and advances mNextStartPos. The scroll listener asks for the next page when the end
 * of the list is reached, guarded by isRequesting and by mNextStartPos reaching mTotalCount.
 * Tapping a row records its article number and feed type, or shows a toast when the feed type is
 * null.
 */
package com.brinoren.sfs.tenant.module.fanfeed.renewal.activity;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.brinoren.sfs.libapi.bean.request.FCTNotificationListRequestBean;
import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;
import com.brinoren.sfs.libapi.bean.response.FCTNotificationListResponseBean;
import com.brinoren.sfs.libapi.task.FCTNotificationListTask;
import com.brinoren.sfs.libapi.task.listener.FCTNotificationListTaskListener;
import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.app.TenantApplication;
import com.brinoren.sfs.tenant.common.helper.CompatActionBarHelper;
import com.brinoren.sfs.tenant.module.SfsModuleManager;
import com.brinoren.sfs.tenant.module.SfsModuleSignature;
import com.brinoren.sfs.tenant.module.base.activity.ModuleBaseCompatActivity;
import com.brinoren.sfs.tenant.module.base.view.ProgressBarForActivity;
import com.brinoren.sfs.tenant.module.fanfeed.adapter.NoticeListAdapter;
import com.brinoren.sfs.tenant.module.inappbilling.SfsInappbillingModule;

import timber.log.Timber;

public class FanfeedNoticeActivity extends ModuleBaseCompatActivity {

    /** 1回に取得するデータの数 */
    private final static int GET_DATA_NUM = 10;

    /**
     * Set before each request and cleared on exception, maintenance or any response.
     * While it is true, the scroll listener starts no new request.
     */
    boolean isRequesting = false;

    /**
     * Offset for the next request, equal to the total rows received so far; after pages of 10 and
     * 10 it is 20.
     */
    private int mNextStartPos = 0;
    /**
     * Taken from the latest valid response; paging stops only when mNextStartPos equals it
     * exactly.
     */
    private int mTotalCount = 0;

    /**
     * Created on the first valid response, so the list has no adapter until data arrives.
     */
    private NoticeListAdapter mNoticeListAdapter;

    private ListView mNoticeListView;

    private ProgressBarForActivity mProgressBarForActivity;

    private SfsInappbillingModule inappbillingModule;

    /**
     * Both stay -1 until a row with a non-null feed type is tapped.
     */
    private int mArticle_no = -1;

    private int mFeedType = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_module_fanfeed_notice);

        CompatActionBarHelper.setDefaultNoIndicator(this);

        ActionBar actionbar = getSupportActionBar();
        actionbar.setCustomView(R.layout.actionbar_title_with_button);
        actionbar.setBackgroundDrawable(getResources().getDrawable(R.color.Renewal_navi_color));

        ViewGroup actionbarLayout = (ViewGroup) actionbar.getCustomView();

        TextView actionbarTitle = (TextView) actionbarLayout.findViewById(R.id.action_bar_title);

        actionbarTitle.setText(getResources().getString(R.string.fanfeed_notice));

        actionbarTitle.setTextColor(getResources().getColor(R.color.RenewalCommonButtonColor));

        ImageView actionbarButton = (ImageView) actionbarLayout.findViewById(R.id.actionbar_title_button_image);

        actionbarButton.setVisibility(View.GONE);

        //inappbillingモジュール生成
        final SfsModuleManager sfsManager = SfsModuleManager.getInstance();
        // The module comes from the singleton manager by signature and is cast; the onCreate(this)
        // call here is paired with onDestroy(this).
        inappbillingModule = (SfsInappbillingModule) sfsManager.getModule(SfsModuleSignature.Inappbilling);
        inappbillingModule.onCreate(this);

        mProgressBarForActivity = new ProgressBarForActivity(this);

        mNoticeListView = (ListView) findViewById(R.id.fanfeed_notice_listView);

        // ローディング用プログレスバーを一覧の一番下に表示
        mNoticeListView.addFooterView(mProgressBarForActivity, null, false);

        // リスト行クリックリスナー
        mNoticeListView.setOnItemClickListener(noticeRowClickListener);

        // リストスクロールリスナー
        mNoticeListView.setOnScrollListener(noticeListScrollListener);

        // The dialog covers the first load; later pages use the footer spinner shown by the scroll
        // listener, and every listener branch hides both.
        showProgressDialog(getString(R.string.search_result_server_progress));

        getFCTNotificationList();

        sendAnalytics("ファンフィード/通知");
    }

    @Override
    protected void onDestroy() {
        Timber.d("onDestroy");
        super.onDestroy();
        if(inappbillingModule != null){
            inappbillingModule.onDestroy(this);
        }
    }

    /**
     * 通知履歴一覧をサーバから取得.
     */
    private void getFCTNotificationList() {

        // Set before the task runs so that scroll events arriving meanwhile do not send a second
        // request for the same start position.
        isRequesting = true;

        // リクエストBeanを生成.
        FCTNotificationListRequestBean bean = new FCTNotificationListRequestBean();

        // 取得開始位置を設定.
        bean.setStart_no(mNextStartPos);

        // 取得数を設定.
        bean.setCount(GET_DATA_NUM);

        FCTNotificationListTask task = new FCTNotificationListTask();

        task.setListener(new MyFCTNotificationListTaskListener());

        task.execute(bean);

    }

    /**
     * Each callback clears isRequesting and hides both spinners; the exception and maintenance
     * paths also report through showError and showMaintain.
     */
    private class MyFCTNotificationListTaskListener implements FCTNotificationListTaskListener{

        @Override
        public void FCTNotificationListOnException(Exception e) {
            isRequesting = false;
            mProgressBarForActivity.hide();
            hideProgressDialog();
            showError(e);
        }

        @Override
        public void FCTNotificationListOnMentenance(BaseResponseBean maintain) {
            isRequesting = false;
            mProgressBarForActivity.hide();
            hideProgressDialog();
            showMaintain(maintain);
        }

        @Override
        public void FCTNotificationListOnResponse(FCTNotificationListResponseBean bean) {
            isRequesting = false;
            // A response counts as failed when it, its head or its message is null, or when the
            // message starts with "E"; only the spinners are hidden, and the offset and total stay
            // as they were.
            if (bean == null || bean.getHead() == null || bean.getHead().getMessage() == null || bean.getHead().getMessage().startsWith("E")) {
                mProgressBarForActivity.hide();
                hideProgressDialog();
            } else {
                // リクエストデータを取り出す.
                FCTNotificationListResponseBean.DataAttr data = bean.getData();
                final int total_count;
                FCTNotificationListResponseBean.Notification_list_info[] list;
                // Missing data, list or total count is handled like a failed response.
                if(data == null || data.getNotification_list_info() == null || data.getTotal_count() == null){
                    mProgressBarForActivity.hide();
                    hideProgressDialog();

                } else {
                    total_count = data.getTotal_count();
                    mTotalCount = total_count;

                    // 一覧
                    list = data.getNotification_list_info();

                    // アダプターページ取得
                    if (mNoticeListAdapter == null) {
                        mNoticeListAdapter = new NoticeListAdapter(FanfeedNoticeActivity.this, ((TenantApplication) getApplication()).getRequestQueue());
                        mNoticeListView.setAdapter(mNoticeListAdapter);
                    }

                    mNoticeListAdapter.addData(list);

                    mNoticeListAdapter.notifyDataSetChanged();
                    // Example: a total of 13 with pages of 10 and then 3 moves the offset 0→10→13,
                    // which equals mTotalCount, so onScroll stops requesting.
                    mNextStartPos += list.length;

                    // True only when the first page returns zero rows, because adding 0 to a start
                    // of 0 leaves it at 0.
                    if(mNextStartPos == 0 && list.length == 0){
                        showNoDataText();
                    }

                    isRequesting = false;

                    mProgressBarForActivity.hide();
                    hideProgressDialog();
                }
            }
        }
    }

    /**
     * リストのスクロールリスナー.
     */
    private AbsListView.OnScrollListener noticeListScrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // do nothing
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Before the first response both counters are 0, but isRequesting is already true, so
            // the initial request is never duplicated.
            if (isRequesting || (mNextStartPos == mTotalCount)) {
                return;
            }

            // totalItemCount includes the footer. For example, 10 rows plus the footer give 11,
            // and with the first visible item at 3 and 8 items visible, 11 <= 11 triggers the next
            // page.
            if (totalItemCount <= firstVisibleItem + visibleItemCount) {
                mProgressBarForActivity.show();

                // リストの最後までスクロールしたので、次の10件を取得する
                getFCTNotificationList();
            }
        }
    };


    /**
     * リストの行クリックリスナー.
     */
    private AdapterView.OnItemClickListener noticeRowClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            // クリックされたアイテムを取得
            FCTNotificationListResponseBean.Notification_list_info listItem = (FCTNotificationListResponseBean.Notification_list_info) mNoticeListView.getItemAtPosition(position);

            // A null feed type is treated as a deleted article, so a toast is shown and no fields
            // change.
            if(listItem.getFeed_type() == null){
                Toast.makeText(getApplicationContext(),getString(R.string.mypage_activity_article_deleted),Toast.LENGTH_SHORT).show();
            } else {
                mArticle_no = listItem.getArticle_no();
                mFeedType = listItem.getFeed_type();
                startActivityFanfeedDetail();
            }

        }
    };

    private void startActivityFanfeedDetail() {
    }

    //結果表示
    private void showNoDataText() {

        // Hides the list and shows the no-data text; nothing in this class reverses it.
        findViewById(R.id.fanfeed_notice_listView).setVisibility(View.GONE);
        ((TextView)findViewById(R.id.fanfeed_notice_list_no_data_textView)).setVisibility(View.VISIBLE);
    }
}
