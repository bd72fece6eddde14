/*
 * Hosts the user's own feed list fragment and a floating post-photo button, and puts both posting
 * and opening a members-only feed behind a subscription check from the in-app billing module. A
 * feed tap goes through onFeedSelected, navigateToFeedDetailIfPurchased and isMembersOnly, then
 * the billing check when it is needed, then navigateToFeedDetail. That last step fetches the
 * detail and hands the mapped model to the fan feed module. The shared isRequesting flag drops
 * repeated taps while a check or request runs; the listeners and onResume clear it. After a
 * successful post, onActivityResult shows the post-completion dialog.
 */
package com.brinoren.sfs.tenant.module.fanfeed.activity;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.MenuItem;
import android.view.View;

import com.brinoren.sfs.common.core.Preference;
import com.brinoren.sfs.common.core.Property;
import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;
import com.brinoren.sfs.libapi.bean.response.FCTFeedDetailResponseBean;
import com.brinoren.sfs.libapi.task.listener.FCTFeedDetailTaskListener;
import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.common.helper.ActionBarHelper;
import com.brinoren.sfs.tenant.common.helper.ResourceHelper;
import com.brinoren.sfs.tenant.common.ui.fragment.BaseFragment;
import com.brinoren.sfs.tenant.module.SfsModuleManager;
import com.brinoren.sfs.tenant.module.SfsModuleSignature;
import com.brinoren.sfs.tenant.module.base.activity.ModuleBaseActivity;
import com.brinoren.sfs.tenant.module.base.view.FloatingImageLayout;
import com.brinoren.sfs.tenant.module.fanfeed.SfsFanFeedModule;
import com.brinoren.sfs.tenant.module.fanfeed.common.ActivityLinker;
import com.brinoren.sfs.tenant.module.fanfeed.data.FeedType;
import com.brinoren.sfs.tenant.module.fanfeed.fragment.FeedListFragment;
import com.brinoren.sfs.tenant.module.fanfeed.helper.RequestHelper;
import com.brinoren.sfs.tenant.module.fanfeed.mapper.FanfeedDetailModelMapper;
import com.brinoren.sfs.tenant.module.fanfeed.model.FanfeedDetailModel;
import com.brinoren.sfs.tenant.module.fanfeed.model.FanfeedListInfoModel;
import com.brinoren.sfs.tenant.module.inappbilling.SfsInappbillingModule;

import timber.log.Timber;

public class FanfeedMyfeedActivity extends ModuleBaseActivity
        implements View.OnClickListener, FeedListFragment.OnFeedSelectedListener {

    /**
     * Fetched from SfsModuleManager in onCreate; starts the post-photo and feed-detail screens.
     */
    private SfsFanFeedModule fanFeedModule;

    /**
     * May be null; onCreate, onDestroy and the feed path check for that before using it.
     */
    private SfsInappbillingModule inappbillingModule;

    private FloatingImageLayout postPhotoImageView;

    private ProgressDialog progressDialog = null;
    /**
     * Set when a billing check starts and cleared by its listener callbacks, by the detail request
     * callbacks and by onResume; while it is set, new taps on the post button or on a feed are
     * ignored.
     */
    private boolean isRequesting = false;

    public static Intent createIntent(Context context) {
        return new Intent(context, FanfeedMyfeedActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBarHelper.setDefaultNoIndicator(this);
        ActionBarHelper.setTitle(this, getString(R.string.title_activity_fanfeed_my_feed), -1);
        setContentView(R.layout.activity_module_fanfeed_myfeed);

        // Both modules are looked up by signature and cast; the billing module receives this
        // activity's onCreate and onDestroy so it can follow the activity lifecycle.
        fanFeedModule = (SfsFanFeedModule) SfsModuleManager.getInstance().getModule(SfsModuleSignature.FanFeed);
        inappbillingModule = (SfsInappbillingModule) SfsModuleManager.getInstance().getModule(SfsModuleSignature.Inappbilling);

        // In-App Billing Module の onCreate メソッドを呼び出し
        if (inappbillingModule != null) {
            inappbillingModule.onCreate(this);
        }

        // 投稿ボタン表示・非表示制御
        postPhotoImageView = (FloatingImageLayout) findViewById(R.id.btn_fanfeed_feed_list_post_photo);
        // Without the post-user-photo preference the button is hidden and never gets a click
        // listener.
        if (Preference.isPostUserPhotoEnabled()) {
            postPhotoImageView.setOnClickListener(this);
        } else {
            postPhotoImageView.setVisibility(View.GONE);
        }

        // Only on first creation: after recreation the FragmentManager restores the fragment
        // itself, and adding another would put a duplicate in the container.
        if (savedInstanceState == null) {
            FeedListFragment fragment = FeedListFragment.createMyInstance();
            // No back stack entry, so Back leaves the activity instead of emptying the container.
            replaceContainerFragment(fragment, false);
        }

        // Reports the screen under this fixed name each time the activity is created, recreation
        // included.
        sendAnalytics("ファンフィード/自分の投稿");
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        Timber.d("onDestroy");

        super.onDestroy();

        // In-App Billing Module の onDestroy メソッドを呼び出し
        if (inappbillingModule != null) {
            // The billing module is told after super.onDestroy, the reverse of onCreate, where
            // super runs first.
            inappbillingModule.onDestroy(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Clears the guard whenever the screen returns to the foreground, so a flag left set while
        // another screen was shown does not block taps here.
        isRequesting = false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // The action bar home button closes this screen.
            case android.R.id.home:
                finish();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void replaceContainerFragment(BaseFragment fragment, boolean addBackStack) {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(R.id.feed_list_container, fragment);
        if (addBackStack) {
            // When addBackStack is true, Back reverts this replacement instead of leaving the
            // activity.
            transaction.addToBackStack(null);
        }
        transaction.commit();
    }

    /**
     * OnClick listener
     */
    @Override
    public void onClick(View v) {

        Timber.d("onClick: %s", v);

        // The click is matched against the id of the layout's image view, as returned by
        // getImageViewId.
        if (v.getId() == postPhotoImageView.getImageViewId()) {
            // 写真投稿画面へ遷移
            navigateToPostPhotoIfPurchased();
        }
    }

    /**
     * 写真投稿画面へ遷移する、必要な場合は課金処理を呼び出す
     */
    private void navigateToPostPhotoIfPurchased() {
        Timber.d("navigateToPostPhotoIfPurchased: isRequesting=%s", isRequesting);

        if (isRequesting) {
            return;
        }
        final Activity activity = this;
        // Set before the check starts, so a second tap while the subscription dialog is showing
        // returns early.
        isRequesting = true;

        // サブスクリプションチェック
        inappbillingModule.startAction(this, new SfsInappbillingModule.SimpleOnSubscriptionListener() {
            @Override
            public void onCheckSubscriptionStarted() {
                // The progress dialog spans the check: it is shown when the check starts and
                // hidden when it finishes.
                super.onCheckSubscriptionStarted();
                String message = ResourceHelper.getString(activity, R.string.iab_check_subscription_progress);
                showProgressDialog(message);
            }

            @Override
            public void onCheckSubscriptionFinished() {
                super.onCheckSubscriptionFinished();
                hideProgressDialog();
            }

            @Override
            public void onPurchaseSucceeded(@Nullable Activity activity) {
                Timber.d("onPurchaseSucceeded");

                // The purchase flow may pass its own activity, which is finished before the post
                // screen opens so that it does not stay on top.
                if (activity != null) {
                    // 決済系のActivityを終了
                    activity.finish();
                }
                // Cleared before navigating; the maintenance and exception paths also clear it but
                // only show a message.
                isRequesting = false;

                navigateToPostPhoto();
            }

            @Override
            public void onMaintenance(String message) {
                isRequesting = false;

                FanfeedMyfeedActivity.this.showMaintain(message);
            }

            @Override
            public void onException(Exception e) {
                isRequesting = false;

                FanfeedMyfeedActivity.this.showError(e);
            }
        });
    }

    private void navigateToPostPhoto() {
        Timber.d("navigateToPostPhoto");
        // 写真投稿画面へ遷移
        fanFeedModule.startAction(this, SfsFanFeedModule.ACTION_SHOW_POST_PHOTO);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reacts only when the post screen reports a finished post for the posting request code;
        // other results are ignored.
        if (requestCode == SfsFanFeedModule.RESULT_POSTING && resultCode == PostPhotoActivity.RESULT_POSTED) {
            ActivityLinker linker = new ActivityLinker();
            // Both dialog callbacks are empty, so this activity does nothing further for either
            // choice.
            linker.setDialogEndListener(new ActivityLinker.OnDialogEndListener() {
                @Override
                public void onList() {
                }

                @Override
                public void onClose() {
                }
            });
            linker.showDialogAfterFCTPost(this);
        }
    }

    /**
     * フィード選択時の処理、必要な場合は課金処理を呼び出す
     */
    private void navigateToFeedDetailIfPurchased(final FanfeedListInfoModel model) {
        Timber.d("navigateToFeedDetailIfPurchased: isRequesting=%s", isRequesting);

        if (isRequesting) {
            return;
        }

        // サブスクリプションチェック
        if (inappbillingModule != null) {

            // Only members-only feeds go through the subscription check; the others go straight to
            // the detail request.
            boolean isMemberOnly = isMembersOnly(model);

            if (isMemberOnly) {
                final Activity activity = this;
                isRequesting = true;
                inappbillingModule.startAction(this, new SfsInappbillingModule.SimpleOnSubscriptionListener() {
                    @Override
                    public void onCheckSubscriptionStarted() {
                        super.onCheckSubscriptionStarted();
                        String message = ResourceHelper.getString(activity, R.string.iab_check_subscription_progress);
                        showProgressDialog(message);
                    }

                    @Override
                    public void onCheckSubscriptionFinished() {
                        super.onCheckSubscriptionFinished();
                        hideProgressDialog();
                    }

                    @Override
                    public void onPurchaseSucceeded(@Nullable Activity activity) {
                        Timber.d("onPurchaseSucceeded");
                        if (activity != null) {
                            // 決済系のActivityを終了
                            activity.finish();
                        }
                        // Cleared before navigateToFeedDetail, which itself returns early while
                        // the flag is set.
                        isRequesting = false;

                        navigateToFeedDetail(model);
                    }

                    @Override
                    public void onMaintenance(String message) {
                        Timber.d("onMaintenance");
                        isRequesting = false;

                        FanfeedMyfeedActivity.this.showMaintain(message);
                    }

                    @Override
                    public void onException(Exception e) {
                        Timber.e(e, "onException");
                        isRequesting = false;

                        FanfeedMyfeedActivity.this.showError(e);
                    }
                });

            } else {
                navigateToFeedDetail(model);
            }
        }
    }

    private boolean isMembersOnly(FanfeedListInfoModel model) {
        boolean result;
        // Official feeds carry their own members-only flag, while every user feed follows one
        // app-wide setting; an official feed marked open stays free even when that setting
        // restricts user feeds.
        if (FeedType.OFFICIAL.equals(model.getFeedType())) {
            // 公式フィードは、フィードごとの会員限定設定を見て制限制御を行う
            result = model.isMembersOnly();
        } else {
            // ユーザー投稿フィードは、オプション設定を見て制限制御を行う
            result = Property.isFanfeedMemberOnly();
        }
        Timber.d("isMembersOnly: feedType=%s, isMembersOnly=%s", model.getFeedType(), result);
        return result;
    }

    private void navigateToFeedDetail(final FanfeedListInfoModel model) {

        // Guards against re-entry; this method does not set the flag itself, but each of its
        // callbacks clears it.
        if (isRequesting) {
            return;
        }

        final Activity activity = this;

        // The article number and default nickname are captured as finals because the callback runs
        // after the request completes.
        final int articleNo = model.getArticleNo();
        final String defaultNickname = getString(R.string.fanfeed_owner_nickname);
        RequestHelper.requestFCTFeedDetail(articleNo, model.getFeedType(), new FCTFeedDetailTaskListener() {
            @Override
            public void FCTFeedDetailOnResponse(FCTFeedDetailResponseBean response) {
                Timber.d("FCTFeedDetailOnResponse");
                isRequesting = false;

                // A response without data opens nothing; the flag is still cleared above.
                if (response.getData() != null) {
                    FanfeedDetailModel detailModel = FanfeedDetailModelMapper.transform(articleNo, defaultNickname, response.getData());
                    Timber.d("FCTFeedDetailOnResponse: detailModel=%s", detailModel);
                    // The fan feed module chooses and starts the detail screen for the mapped
                    // model.
                    fanFeedModule.startAction(activity, SfsFanFeedModule.ACTION_SHOW_FEED_DETAIL, detailModel);
                }
            }

            @Override
            public void FCTFeedDetailOnException(Exception e) {
                Timber.e(e, "FCTFeedDetailOnException");
                isRequesting = false;

                FanfeedMyfeedActivity.this.showError(e);
            }

            @Override
            public void FCTFeedDetailOnMentenance(BaseResponseBean response) {
                Timber.d("FCTFeedDetailOnMentenance");
                isRequesting = false;

                FanfeedMyfeedActivity.this.showMaintain(response);
            }
        });
    }

    /**
     * FeedListFragment.OnFeedSelectedListener
     */
    @Override
    public void onFeedSelected(FanfeedListInfoModel model) {
        Timber.d("onFeedSelected: %s", model);

        // Feeds without a type are logged and dropped, since both isMembersOnly and the detail
        // request depend on the type.
        if (model.getFeedType() == null) {
            Timber.w("feed is invalid!");
            return;
        }

        // 課金チェック＆リクエストを行う
        navigateToFeedDetailIfPurchased(model);
    }
}
