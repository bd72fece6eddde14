/*
 * Feed screen that swaps one list fragment per tab into a single container and routes feed taps to
 * a detail view. A tap first goes through a members-only test, and members-only feeds run the
 * in-app billing subscription check. Every path then fetches the feed detail, which either
 * replaces the list with a special-news player or opens the module's detail action. The
 * isRequesting flag is shared by both steps so that only one request runs at a time, and onResume
 * clears it.
 */
package com.brinoren.sfs.tenant.module.fanfeed.activity;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.brinoren.sfs.common.core.Property;
import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;
import com.brinoren.sfs.libapi.bean.response.FCTFeedDetailResponseBean;
import com.brinoren.sfs.libapi.task.listener.FCTFeedDetailTaskListener;
import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.common.helper.ActionBarHelper;
import com.brinoren.sfs.tenant.common.helper.ResourceHelper;
import com.brinoren.sfs.tenant.module.SfsModuleManager;
import com.brinoren.sfs.tenant.module.SfsModuleSignature;
import com.brinoren.sfs.tenant.module.base.activity.ModuleBaseActivity;
import com.brinoren.sfs.tenant.module.fanfeed.SfsFanFeedModule;
import com.brinoren.sfs.tenant.module.fanfeed.data.FeedCategoryType;
import com.brinoren.sfs.tenant.module.fanfeed.data.FeedType;
import com.brinoren.sfs.tenant.module.fanfeed.fragment.FeedListFragment;
import com.brinoren.sfs.tenant.module.fanfeed.fragment.FeedNewsRssListFragment;
import com.brinoren.sfs.tenant.module.fanfeed.fragment.FeedSpecialNewsPlayerFragment;
import com.brinoren.sfs.tenant.module.fanfeed.helper.RequestHelper;
import com.brinoren.sfs.tenant.module.fanfeed.mapper.FanfeedDetailModelMapper;
import com.brinoren.sfs.tenant.module.fanfeed.model.FanfeedDetailModel;
import com.brinoren.sfs.tenant.module.fanfeed.model.FanfeedListInfoModel;
import com.brinoren.sfs.tenant.module.inappbilling.SfsInappbillingModule;

import timber.log.Timber;

/**
 * ファンフィード(旧画面)。タブで公式・みんなの投稿・お気に入りの一覧を切り替える。
 * フィードを選ぶと、会員限定なら会員チェックを通してから詳細を開く。
 */
public class FanfeedActivity extends ModuleBaseActivity implements View.OnClickListener,
        FeedListFragment.OnFeedSelectedListener, FeedListFragment.OnProfileSelectedListener,
        FeedNewsRssListFragment.OnNewsRssSelectedListener {

    /**
     * Looked up from the module manager in onCreate and used to start the profile and detail
     * actions.
     */
    protected SfsFanFeedModule fanFeedModule;
    private SfsInappbillingModule inAppBillingModule;
    private TextView[] tabViews;
    private String tabNm;
    /** 会員チェック・詳細取得の二重実行を防ぐ */
    private boolean isRequesting = false;

    public static Intent createIntent(Context context) {
        return new Intent(context, FanfeedActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBarHelper.setDefaultNoIndicator(this);
        ActionBarHelper.setTitle(this, getString(R.string.module_name_fanfeed), -1);
        setContentView(R.layout.activity_module_fanfeed);

        fanFeedModule = (SfsFanFeedModule) SfsModuleManager.getInstance().getModule(SfsModuleSignature.FanFeed);
        // The billing module may be absent. Each use here checks for null, and without it no feed
        // detail can be opened.
        inAppBillingModule = (SfsInappbillingModule) SfsModuleManager.getInstance().getModule(SfsModuleSignature.Inappbilling);
        if (inAppBillingModule != null) {
            inAppBillingModule.onCreate(this);
        }
        setupTabs();
        // Only a fresh start selects the first tab; on recreation the FragmentManager restores the
        // fragment that was in the container.
        if (savedInstanceState == null) {
            showFirstFragment();
        }
    }

    /** タブ(公式・みんなの投稿・お気に入り)を用意する */
    protected void setupTabs() {
        // Order matters: index 0, the official tab, is the one showFirstFragment selects.
        tabViews = new TextView[]{
                (TextView) findViewById(R.id.fanfeed_tab_official),
                (TextView) findViewById(R.id.fanfeed_tab_user),
                (TextView) findViewById(R.id.fanfeed_tab_favorite)};
        for (TextView tab : tabViews) {
            tab.setOnClickListener(this);
        }
    }

    protected void showFirstFragment() {
        selectTab(tabViews[0]);
    }

    @Override
    public void onClick(View v) {
        selectTab(v);
    }

    private void selectTab(View tab) {
        for (TextView view : tabViews) {
            // Highlights only the tab passed in and clears the others.
            view.setSelected(view == tab);
        }
        // The tab's label becomes tabNm, which is handed to the list fragment and later to the
        // special-news player.
        tabNm = ((TextView) tab).getText().toString();
        FeedListFragment fragment;
        if (tab.getId() == R.id.fanfeed_tab_user) {
            fragment = FeedListFragment.createNewInstance(FeedCategoryType.USER, tabNm, 0);
        } else if (tab.getId() == R.id.fanfeed_tab_favorite) {
            fragment = FeedListFragment.createNewInstance(FeedCategoryType.FAVORITE, tabNm, 0);
        } else {
            // The official tab and any other id fall through to the official list.
            fragment = FeedListFragment.createNewInstance(FeedCategoryType.OFFICIAL, tabNm, 0);
        }
        replaceContainerFragment(fragment);
    }

    protected void replaceContainerFragment(Fragment fragment) {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(R.id.feed_list_container, fragment);
        // commit is asynchronous, so the new fragment attaches after this method returns.
        transaction.commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears a flag that a detail or subscription flow may have left set, so a tap after
        // returning to this screen is accepted.
        isRequesting = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (inAppBillingModule != null) {
            inAppBillingModule.onDestroy(this);
        }
    }

    /** 自分の投稿へのコメント・いいねのお知らせ (FanfeedNoticeActivity) を開くメニュー */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Adding one item and returning true makes the menu show it.
        menu.add(Menu.NONE, R.id.fanfeed_menu_btn_activity, Menu.NONE, R.string.fanfeed_notice);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button closes this screen rather than navigating up.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        if (item.getItemId() == R.id.fanfeed_menu_btn_activity) {
            startActivity(new Intent(this, FanfeedNoticeActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public SfsInappbillingModule getInAppBillingModule() {
        return inAppBillingModule;
    }

    @Override
    public void onFeedSelected(FanfeedListInfoModel model) {
        Timber.d("onFeedSelected: %s", model);
        // Feeds without a type are ignored, because both the members-only test and the detail
        // request depend on it.
        if (model.getFeedType() == null) {
            return;
        }
        navigateToFeedDetailIfPurchased(model);
    }

    @Override
    public void onNewsRssSelected(FanfeedListInfoModel info) {
        // News RSS items follow the same path as list taps.
        onFeedSelected(info);
    }

    @Override
    public void onProfileSelected(FanfeedListInfoModel model) {
        fanFeedModule.startAction(this, SfsFanFeedModule.ACTION_SHOW_FEED_PROFILE, model.getMembershipId());
    }

    /** 公式はフィードごとの会員限定設定、ユーザー投稿はオプション設定で会員限定かを決める */
    private boolean isMembersOnly(FanfeedListInfoModel model) {
        if (FeedType.OFFICIAL.equals(model.getFeedType())) {
            return model.isMembersOnly();
        }
        // User posts, and any type other than official, use one app-wide setting.
        return Property.isFanfeedMemberOnly();
    }

    private void navigateToFeedDetailIfPurchased(final FanfeedListInfoModel model) {
        // Returns early while a request is running, and also whenever the billing module is
        // missing, even for feeds that are not members only.
        if (isRequesting || inAppBillingModule == null) {
            return;
        }
        if (!isMembersOnly(model)) {
            navigateToFeedDetail(model);
            return;
        }
        final Activity activity = this;
        // Set before the subscription check so repeated taps are dropped. It stays set until one
        // of the overridden outcomes runs or onResume clears it.
        isRequesting = true;
        inAppBillingModule.startAction(this, new SfsInappbillingModule.SimpleOnSubscriptionListener() {
            @Override
            public void onCheckSubscriptionStarted() {
                super.onCheckSubscriptionStarted();
                // The progress text uses the outer activity captured above, since this callback
                // has no activity parameter.
                showProgressDialog(ResourceHelper.getString(activity, R.string.iab_check_subscription_progress));
            }

            @Override
            public void onCheckSubscriptionFinished() {
                super.onCheckSubscriptionFinished();
                hideProgressDialog();
            }

            @Override
            public void onPurchaseSucceeded(@Nullable Activity activity) {
                if (activity != null) {
                    // Closes whatever activity the billing flow passes in, before the detail
                    // opens.
                    activity.finish();
                }
                // Must be cleared first, because navigateToFeedDetail returns at once while the
                // flag is set.
                isRequesting = false;
                navigateToFeedDetail(model);
            }

            @Override
            public void onMaintenance(String message) {
                isRequesting = false;
                FanfeedActivity.this.showMaintain(message);
            }

            @Override
            public void onException(Exception e) {
                isRequesting = false;
                FanfeedActivity.this.showError(e);
            }
        });
    }

    private void navigateToFeedDetail(FanfeedListInfoModel model) {
        if (isRequesting) {
            return;
        }
        isRequesting = true;
        // Captured in finals for the callback; the nickname string is resolved now and passed to
        // the mapper as its default nickname.
        final int articleNo = model.getArticleNo();
        final String defaultNickname = getString(R.string.fanfeed_owner_nickname);
        RequestHelper.requestFCTFeedDetail(articleNo, model.getFeedType(), new FCTFeedDetailTaskListener() {
            @Override
            public void FCTFeedDetailOnResponse(FCTFeedDetailResponseBean response) {
                // Every callback clears the flag first, so a failed or empty response still allows
                // a new tap.
                isRequesting = false;
                // A response without data opens nothing.
                if (response.getData() != null) {
                    FanfeedDetailModel detailModel = FanfeedDetailModelMapper.transform(articleNo, defaultNickname, response.getData());
                    // hasMovieInfo is an int flag; only the value 1 on an official post selects
                    // the player.
                    if (detailModel.feedType() == FeedType.OFFICIAL && detailModel.hasMovieInfo() == 1) {
                        // 動画付きの公式投稿(特集ニュース)は一覧の場所のプレイヤーで再生する
                        getFragmentManager().beginTransaction().replace(R.id.feed_list_container, FeedSpecialNewsPlayerFragment
                                .createNewInstance(FeedCategoryType.OFFICIAL, tabNm, articleNo)).commit();
                    } else {
                        // All other details, official posts without a movie included, go to the
                        // module's detail action.
                        fanFeedModule.startAction(FanfeedActivity.this, SfsFanFeedModule.ACTION_SHOW_FEED_DETAIL, detailModel);
                    }
                }
            }

            @Override
            public void FCTFeedDetailOnException(Exception e) {
                isRequesting = false;
                FanfeedActivity.this.showError(e);
            }

            @Override
            public void FCTFeedDetailOnMentenance(BaseResponseBean response) {
                isRequesting = false;
                FanfeedActivity.this.showMaintain(response);
            }
        });
    }
}
