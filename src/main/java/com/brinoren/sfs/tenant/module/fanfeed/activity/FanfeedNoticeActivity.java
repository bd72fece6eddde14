/*
 * Shows a paged list of fan-feed notifications and opens a detail screen for a tapped item once
 * the in-app billing module's action reports a successful purchase. onCreate sets up the list with
 * a progress footer and loads the first page, and onScroll loads further pages of ten as the end
 * comes into view. mNextStartPos and mTotalCount track paging progress. The shared isRequesting
 * flag blocks new page loads and new taps while a list request or billing action is running. A tap
 * stores the article number and feed type, and the detail response picks the detail activity from
 * its own feed type.
 */
package com.brinoren.sfs.tenant.module.fanfeed.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.brinoren.sfs.libapi.bean.request.FCTNotificationListRequestBean;
import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;
import com.brinoren.sfs.libapi.bean.response.FCTFeedDetailResponseBean;
import com.brinoren.sfs.libapi.bean.response.FCTNotificationListResponseBean;
import com.brinoren.sfs.libapi.task.FCTNotificationListTask;
import com.brinoren.sfs.libapi.task.listener.FCTFeedDetailTaskListener;
import com.brinoren.sfs.libapi.task.listener.FCTNotificationListTaskListener;
import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.app.TenantApplication;
import com.brinoren.sfs.tenant.common.helper.ActionBarHelper;
import com.brinoren.sfs.tenant.common.helper.ResourceHelper;
import com.brinoren.sfs.tenant.module.SfsModuleManager;
import com.brinoren.sfs.tenant.module.SfsModuleSignature;
import com.brinoren.sfs.tenant.module.base.activity.ModuleBaseActivity;
import com.brinoren.sfs.tenant.module.base.view.ProgressBarForActivity;
import com.brinoren.sfs.tenant.module.fanfeed.adapter.NoticeListAdapter;
import com.brinoren.sfs.tenant.module.fanfeed.data.FeedType;
import com.brinoren.sfs.tenant.module.fanfeed.helper.RequestHelper;
import com.brinoren.sfs.tenant.module.fanfeed.mapper.FanfeedDetailModelMapper;
import com.brinoren.sfs.tenant.module.fanfeed.model.FanfeedDetailModel;
import com.brinoren.sfs.tenant.module.inappbilling.SfsInappbillingModule;

import timber.log.Timber;

public class FanfeedNoticeActivity extends ModuleBaseActivity implements AdapterView.OnItemClickListener, AbsListView.OnScrollListener {


    /**
     * Set true before each list request and for the length of a billing action. Every list
     * callback path resets it, as do the billing callbacks that end the action.
     */
    boolean isRequesting = false;
    /**
     * Page size sent as the request count.
     */
    private static final int GET_DATA_NUM = 10;
    /**
     * start_no for the next page. It grows by the number of items actually received, so after
     * pages of 10 and 7 it is 17.
     */
    private int mNextStartPos = 0;
    /**
     * Total reported by the server, refreshed on every successful page. Paging stops once
     * mNextStartPos reaches it.
     */
    private int mTotalCount = 0;

    private NoticeListAdapter mNoticeListAdapter;
    private ListView mNoticeListView;
    private ProgressBarForActivity mProgressBarForActivity;

    /**
     * Stays -1 until an item is tapped. Carries the tapped article from onItemClick through the
     * billing action to getFCTFeedDetail.
     */
    private int mArticle_no = -1;

    private int mFeedType = -1;

    private SfsInappbillingModule inappbillingModule;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_module_fanfeed_notice);

        ActionBarHelper.setDefaultNoIndicator(this);
        ActionBarHelper.setTitle(this, getResources().getString(R.string.fanfeed_notice), -1);

        // The module is cast straight to the billing type. Its onCreate here pairs with the
        // onDestroy call in this activity's onDestroy.
        inappbillingModule = (SfsInappbillingModule) SfsModuleManager.getInstance().getModule(SfsModuleSignature.Inappbilling);
        inappbillingModule.onCreate(this);

        mProgressBarForActivity = new ProgressBarForActivity(this);
        mNoticeListView = (ListView) findViewById(R.id.fanfeed_notice_listView);
        // The footer is not selectable, so taps on it do not reach onItemClick. It is added here,
        // before the first response sets the adapter.
        mNoticeListView.addFooterView(mProgressBarForActivity, null, false);
        mNoticeListView.setOnItemClickListener(this);
        mNoticeListView.setOnScrollListener(this);
        // The blocking dialog covers only the first load. Later pages show the list footer
        // instead.
        showProgressDialog(getString(R.string.search_result_server_progress));
        getFCTNotificationList();
        sendAnalytics("ファンフィード/通知");
    }


    @Override
    protected void onDestroy() {
        Timber.d("onDestroy");
        super.onDestroy();
        if (inappbillingModule != null) {
            inappbillingModule.onDestroy(this);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        FCTNotificationListResponseBean.Notification_list_info listItemData = (FCTNotificationListResponseBean.Notification_list_info) mNoticeListView.getItemAtPosition(position);
        // A null feed type is treated as a deleted article: a toast is shown and nothing else
        // happens.
        if (listItemData.getFeed_type() == null) {
            Toast.makeText(this, getString(R.string.mypage_activity_article_deleted), Toast.LENGTH_SHORT).show();
            return;
        }
        mArticle_no = listItemData.getArticle_no();
        mFeedType = listItemData.getFeed_type();

        navigateToFeedDetailIfPurchased();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        //No Action
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Both counters start at 0, so nothing pages until the first response arrives. For
        // example, with a total of 23, pages of 10, 10 and 3 bring mNextStartPos to 23 and stop
        // further requests.
        if (isRequesting || mNextStartPos == mTotalCount) {
            return;
        }
        // totalItemCount includes the footer. With 10 rows plus the footer (11 items), first
        // visible 5 and 6 visible gives 11 <= 11, so the next page is requested.
        if (totalItemCount <= firstVisibleItem + visibleItemCount) {
            mProgressBarForActivity.show();
            getFCTNotificationList();
        }
    }

    private void getFCTNotificationList() {
        // Raised before the task starts so further scroll events do not send duplicate requests
        // for the same start position.
        isRequesting = true;
        final FCTNotificationListRequestBean requestBean = new FCTNotificationListRequestBean();
        requestBean.setStart_no(mNextStartPos);
        requestBean.setCount(GET_DATA_NUM);

        FCTNotificationListTask task = new FCTNotificationListTask();
        task.setListener(new MyFCTNotificationListTaskListener());
        task.execute(requestBean);

    }

    private class MyFCTNotificationListTaskListener implements FCTNotificationListTaskListener {

        @Override
        public void FCTNotificationListOnResponse(FCTNotificationListResponseBean response) {
            // On an unusable response only the flag and both indicators are reset, so the next
            // scroll can retry the same page.
            if (response == null || response.getHead() == null || response.getHead().getMessage() == null) {
                isRequesting = false;
                mProgressBarForActivity.hide();
                FanfeedNoticeActivity.this.hideProgressDialog();
                return;
            }

            // Messages starting with "E" are treated as failures. Indicators are cleared without
            // any message to the user.
            if (!response.getHead().getMessage().startsWith("E")) {
                final FCTNotificationListResponseBean.DataAttr dataAttr = response.getData();
                if (dataAttr == null || dataAttr.getNotification_list_info() == null || dataAttr.getTotal_count() == null) {
                    isRequesting = false;
                    mProgressBarForActivity.hide();
                    FanfeedNoticeActivity.this.hideProgressDialog();
                    return;
                }
                mTotalCount = dataAttr.getTotal_count();
                final FCTNotificationListResponseBean.Notification_list_info[] dataArray = dataAttr.getNotification_list_info();

                // The adapter is created on the first successful page and reused afterwards, so
                // later pages are appended.
                if (mNoticeListAdapter == null) {
                    mNoticeListAdapter = new NoticeListAdapter(FanfeedNoticeActivity.this, ((TenantApplication) getApplication()).getRequestQueue());
                    mNoticeListView.setAdapter(mNoticeListAdapter);
                }
                mNoticeListAdapter.addData(dataArray);
                mNoticeListAdapter.notifyDataSetChanged();
                // Advancing by the received length, not GET_DATA_NUM, keeps a short page from
                // skipping items.
                mNextStartPos = mNextStartPos + dataArray.length;

                // mNextStartPos has already been advanced, so this holds only when the very first
                // page came back empty.
                if ((mNextStartPos == 0) && (dataArray.length == 0)) {
                    showNoDataText();
                }

                isRequesting = false;

                mProgressBarForActivity.hide();
                FanfeedNoticeActivity.this.hideProgressDialog();
            } else {
                isRequesting = false;

                mProgressBarForActivity.hide();
                FanfeedNoticeActivity.this.hideProgressDialog();
            }
        }

        @Override
        public void FCTNotificationListOnException(Exception e) {
            isRequesting = false;

            mProgressBarForActivity.hide();
            FanfeedNoticeActivity.this.hideProgressDialog();
            showError(e);
        }

        @Override
        public void FCTNotificationListOnMentenance(BaseResponseBean response) {
            isRequesting = false;

            mProgressBarForActivity.hide();
            FanfeedNoticeActivity.this.hideProgressDialog();
            showMaintain(response);
        }
    }

    private void navigateToFeedDetailIfPurchased() {
        Timber.d("navigateToFeedDetailIfPurchased: isRequesting=%s", isRequesting);
        // リクエスト中は何もしない.
        if (isRequesting) return;

        // Without the billing module the tap does nothing and the flag is left unchanged.
        if (inappbillingModule != null) {
            // リクエスト中にする.
            isRequesting = true;

            final Context context = this;
            // The callbacks show a progress dialog while the subscription check runs. On success
            // they fetch the detail, and on failure they reset the flag and show maintenance or
            // the error.
            inappbillingModule.startAction(this, new SfsInappbillingModule.SimpleOnSubscriptionListener() {
                @Override
                public void onCheckSubscriptionStarted() {
                    super.onCheckSubscriptionStarted();
                    final String message = ResourceHelper.getString(context, R.string.iab_check_subscription_progress);
                    FanfeedNoticeActivity.this.showProgressDialog(message);
                }

                @Override
                public void onCheckSubscriptionFinished() {
                    super.onCheckSubscriptionFinished();
                    FanfeedNoticeActivity.this.hideProgressDialog();
                }

                @Override
                public void onPurchaseSucceeded(@Nullable Activity activity) {
                    Timber.d("onPurchaseSucceeded");
                    // An activity passed back by the billing module is finished before the detail
                    // request.
                    if (activity != null) {
                        activity.finish();
                    }

                    // Cleared before the detail request, which does not set the flag itself, so
                    // another tap can start while the detail is loading.
                    isRequesting = false;
                    getFCTFeedDetail();
                }

                @Override
                public void onMaintenance(String message) {
                    Timber.d("onMaintenance");
                    isRequesting = false;
                    showMaintain(message);
                }

                @Override
                public void onException(Exception e) {
                    Timber.e(e, "onException");
                    isRequesting = false;
                    showError(e);
                }
            });
        }
    }

    // ファンフィード詳細取得
    private void getFCTFeedDetail() {
        // The listener captures the article number now, so a later tap that changes mArticle_no
        // does not alter how this response is mapped.
        MyFCTFeedDetailTaskListener listener = new MyFCTFeedDetailTaskListener(this, mArticle_no);
        RequestHelper.requestFCTFeedDetail(mArticle_no, FeedType.fromInteger(mFeedType), listener);
    }

    private class MyFCTFeedDetailTaskListener implements FCTFeedDetailTaskListener {
        Activity activity;
        int article_no;

        public MyFCTFeedDetailTaskListener(@NonNull Activity activity, int article_no) {
            this.activity = activity;
            this.article_no = article_no;
        }

        @Override
        public void FCTFeedDetailOnResponse(FCTFeedDetailResponseBean response) {

            // Malformed responses, and those whose message starts with "E", are dropped without
            // feedback.
            if (response == null || response.getHead() == null || response.getHead().getMessage() == null) {
                return;
            }
            if (!response.getHead().getMessage().startsWith("E")) {

                FCTFeedDetailResponseBean.DataAttr dataAttr = response.getData();
                if (dataAttr == null || dataAttr.getFeed_type() == null) {
                    return;
                }

                String ownerNickname = getString(R.string.fanfeed_owner_nickname);
                // The model combines the captured article number, the localized owner nickname and
                // the response data.
                FanfeedDetailModel item = FanfeedDetailModelMapper.transform(article_no, ownerNickname, dataAttr);

                // The screen is chosen from the feed type in the detail response, not from the
                // list item. Both photo types open the same photo activity, and any other value
                // opens nothing.
                switch (FeedType.fromInteger(dataAttr.getFeed_type())) {
                    case OFFICIAL:
                        startActivity(FanfeedDetailOfficialActivity.createIntent(activity, item));
                        break;
                    case USER_MOVIE:
                        startActivity(FanfeedDetailVodActivity.createIntent(activity, item));
                        break;
                    case USER_MUSIC:
                        startActivity(FanfeedDetailMusicTrackActivity.createIntent(activity, item));
                        break;
                    case USER_PLAYLIST:
                        startActivity(FanfeedDetailMusicPlaylistActivity.createIntent(activity, item));
                        break;
                    case USER_FREE_PHOTO:
                        startActivity(FanfeedDetailPhotoActivity.createIntent(activity, item));
                        break;
                    case USER_PHOTO:
                        startActivity(FanfeedDetailPhotoActivity.createIntent(activity, item));
                        break;
                    default:
                        break;
                }

            }
        }

        @Override
        public void FCTFeedDetailOnMentenance(BaseResponseBean response) {
            showMaintain(response);
        }

        @Override
        public void FCTFeedDetailOnException(Exception e) {
            showError(e);
        }
    }

    private void showNoDataText() {
        // Hides the list and shows the no-data text in its place. The list is not made visible
        // again by this activity.
        final ListView list_layout = (ListView) findViewById(R.id.fanfeed_notice_listView);
        list_layout.setVisibility(View.GONE);
        final TextView no_data_text = (TextView) findViewById(R.id.fanfeed_notice_list_no_data_textView);
        no_data_text.setVisibility(View.VISIBLE);
        return;
    }
}
