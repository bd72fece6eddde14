/*
 * Shows a book series screen: it reads a series-level id and an episode id from the launching
 * intent, requests the series detail from the server, and fills a thumbnail area, a caption panel,
 * an episode list tab and a contents-info tab. setBookEpisodeInfo selects an episode by position,
 * updates the list highlight and the prev/next arrows, and redraws through setData, which loads
 * the thumbnail in the background. Tapping the thumbnail opens BookPlayerActivity directly when
 * the episode is free or the member status level fetched at start is 1; otherwise the in-app
 * billing module is started, and it opens the player after a successful purchase. Vertical drags
 * over the tabs or the list resize the thumbnail frame between half and full of the size measured
 * after first layout.
 */
package com.brinoren.sfs.tenant.module.book.activity;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.brinoren.sfs.libapi.bean.request.BookSeriesDetailRequestBean;
import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;
import com.brinoren.sfs.libapi.bean.response.BookSeriesDetailResponseBean;
import com.brinoren.sfs.libapi.bean.response.SubscriptionStatusInAppResponseBean;
import com.brinoren.sfs.libapi.net.BitmapRequestHelper;
import com.brinoren.sfs.libapi.task.BookSeriesDetailTask;
import com.brinoren.sfs.libapi.task.listener.BookSeriesDetailTaskListener;
import com.brinoren.sfs.libapi.task.listener.SubscriptionStatusInAppTaskListener;
import com.brinoren.sfs.libcommon.util.BLog;
import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.common.helper.ActionBarHelper;
import com.brinoren.sfs.tenant.module.SfsModuleManager;
import com.brinoren.sfs.tenant.module.SfsModuleSignature;
import com.brinoren.sfs.tenant.module.base.activity.ModuleBaseActivity;
import com.brinoren.sfs.tenant.module.base.manager.ToastManager;
import com.brinoren.sfs.tenant.module.book.adapter.BookEpisodeListAdapter;
import com.brinoren.sfs.tenant.module.exception.ModuleNotLoadedException;
import com.brinoren.sfs.tenant.module.inappbilling.SfsInappbillingModule;
import com.brinoren.sfs.tenant.module.inappbilling.helper.RequestHelper;

import java.text.SimpleDateFormat;
import java.util.Date;

import timber.log.Timber;

/**
 * The activity is its own OnItemClickListener for the episode list and its own OnTouchListener for
 * both tabs and the list scroll view, so onItemClick and onTouch below serve those views.
 */
public class BookDetailActivity extends ModuleBaseActivity implements AdapterView.OnItemClickListener, View.OnTouchListener {
    /**
     * Both intent keys are read in onCreate with a default of -1 when the extra is absent.
     */
    public static final String INTENT_CONTENTS_ID = "contentsId";
    public static final String INTENT_COMPOSITE_CONTENTS_ID = "CompositeContentsId";
    static Toast sToast;

    // SDKリクエストデータ
    private int mContentsId;
    /**
     * Sent as contents_id in the series detail request and forwarded unchanged to the player;
     * mContentsId starts as the intent's episode id and is overwritten by setBookEpisodeInfo with
     * the chosen episode's id.
     */
    private int mCompositeContentsId;

    // サムネイル用
    private FrameLayout mThumbnailFrameLayout;
    private ImageView mThumbnailImage;
    private ProgressBar mThumbProgress;
    /**
     * Frame height after the last drag step; getThumbnailFrameSize sets it to the full measured
     * height so the first drag starts from full size.
     */
    protected int mOldHeight = 0;
    protected int mOldWidth = 0;
    /**
     * Current thumbnail scale, kept between 0.5 and 1.0; once a limit is reached, onTouch uses it
     * to stop resizing and let the touch pass through.
     */
    private float mThumbnailScale = 1;
    /**
     * Raw y of the last processed touch; 0 means no drag has been seen yet, and ACTION_UP resets
     * it to 0.
     */
    private int mOldScrollY = 0;
    /**
     * Full frame size measured in getThumbnailFrameSize; both are 0 until the first layout pass.
     */
    private int mThumbnailFrameMaxWidth = 0;
    private int mThumbnailFrameMaxHeight = 0;
    /**
     * Guards requestData against a second request while one is pending, and lets the response
     * handler drop a response once loading has been cleared.
     */
    private boolean isApiLoading = false;
    private ImageView mPrevTitle;
    private ImageView mNextTitle;
    private ImageView mBookPlayButton;
    /**
     * Written by the background load and read in onPostExecute on the UI thread.
     */
    private Bitmap mThumbnailBitmap = null;
    @SuppressLint("SimpleDateFormat")
    private SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("HH:mm:ss.SSS");
    /**
     * Set on the first accepted thumbnail tap so repeated taps start no second transition; cleared
     * in onResume when the user comes back to this screen.
     */
    private boolean isTransaction;

    //タブ用
    private LinearLayout mTitleListTab;
    private TextView mTitleListTabText;
    private LinearLayout mInfoTab;
    private TextView mInfoTabText;
    /**
     * The two panes share the book_detail_realcontents container; changeTab makes one visible and
     * the other GONE.
     */
    private enum Tab {
        CONTENTS_INFO,
        LIST
    }

    private ViewGroup mBookListRootLayout;
    //あらすじ用
    ImageView mCaptionButton;
    TextView mCaptionTextView;

    private ListView mBookEpisodeListView;
    private BookEpisodeListAdapter mBookEpisodeListAdapter;
    private ScrollView mBookListScroll;
    private ScrollView mContentsScroll;
    private TextView mContentsText;


    // APIリクエストデータ
    private BookSeriesDetailResponseBean.DataAttr mDataAttr;
    private BookSeriesDetailResponseBean.BookEpisodeListInfo mBookEpisodeInfo;
    private BookSeriesDetailResponseBean.BookSeriesDetailInfo mBookSeriesDetailInfo;
    private BookSeriesDetailResponseBean.BookEpisodeListInfo[] mBookEpisodeListInfo;
    /**
     * Stays 0 until the subscription status response arrives; isMember compares it with 1 and it
     * is also handed to the list adapter.
     */
    private int mCurrentMemberStatusLevel;
    private SfsInappbillingModule mInAppBillingModule;
    // 話数切り替え時に更新する変数
    private int mBookEpisodePosition;
    private String mEpisodeTitle;
    /**
     * Holds the most recently started thumbnail load so onDestroy can cancel it.
     */
    private AsyncTask mImageLoadTask;

    /* (非 Javadoc)
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views and both tab panes are built before requestData so the response callback can fill
        // them and the adapter; the list tab is shown while loading and the response switches to
        // the contents-info tab.
        BLog.d("VideoDescriptionViewActivity,onCreate,,start,%s", mSimpleDateFormat.format(new Date(System.currentTimeMillis())));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_module_book_detail);

        SfsModuleManager manager = SfsModuleManager.getInstance();
        try {
            // A ModuleNotLoadedException is only printed here and onCreate carries on.
            manager.isLoadedWithException(SfsModuleSignature.Book);
        } catch (ModuleNotLoadedException e) {
            e.printStackTrace();
        }
        Intent intent = getIntent();
        // With no contents id extra, mContentsId is -1, matches no episode, and
        // getContentsPosition then returns 0, so the first episode is selected.
        mCompositeContentsId = intent.getIntExtra(INTENT_COMPOSITE_CONTENTS_ID, -1);
        mContentsId = intent.getIntExtra(INTENT_CONTENTS_ID, -1);
        // The screen is locked to portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // デフォルトのActionBar設定を適用
        ActionBarHelper.setDefaultNoIndicator(this);
        ActionBarHelper.setTitle(this, "書籍", -1);
        // Used to inflate the two tab panes that are added to the shared content container.
        LayoutInflater layoutInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // サムネイルスクロール
        createThumbnail();
        // ボタン
        createTabs();
        // あらすじ
        mCaptionButton = (ImageView) findViewById(R.id.book_detail_abst_yajirushi_mark);
        mCaptionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startOpenCaptionAnimation();
            }
        });
        // キャプション
        mCaptionTextView = (TextView) findViewById(R.id.vod_detail_abst_arasuji_expand);
        // The caption starts hidden, matching isOpen being false; startOpenCaptionAnimation
        // toggles it.
        mCaptionTextView.setVisibility(View.GONE);

        // リスト
        createBookListView(layoutInflater);
        createBookContentsInfo(layoutInflater);
        // 会員状態をサーバAPIで取得
        fetchCurrentMemberStatusLevel();
        // Kept for navigateToBookIfPurchased; the module also receives this activity's onCreate
        // and onDestroy.
        mInAppBillingModule = (SfsInappbillingModule) SfsModuleManager.getInstance().getModule(SfsModuleSignature.Inappbilling);
        ((SfsInappbillingModule) SfsModuleManager.getInstance().getModule(SfsModuleSignature.Inappbilling)).onCreate(this);
        // 書籍詳細APIリクエスト
        requestData();
        // The list tab is shown until the detail response switches to contents info.
        changeTab(Tab.LIST);
        BLog.d("VideoDescriptionViewActivity,onCreate,,end,%s", mSimpleDateFormat.format(new Date(System.currentTimeMillis())));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clearing the flag here lets the thumbnail respond again after returning from the player
        // or the billing flow.
        isTransaction = false;
    }

    @Override
    protected void onDestroy() {
        Timber.d("onDestroy");
        super.onDestroy();
        // cancel(true) interrupts the background download, and a cancelled AsyncTask does not run
        // onPostExecute, so views of the destroyed activity are not touched.
        if (mImageLoadTask != null && !mImageLoadTask.isCancelled()) {
            mImageLoadTask.cancel(true);
        }
        ((SfsInappbillingModule) SfsModuleManager.getInstance().getModule(SfsModuleSignature.Inappbilling)).onDestroy(this);
    }

    private void createThumbnail() {
        mThumbnailFrameLayout = (FrameLayout) findViewById(R.id.vod_detail_thumbnail_frame);
        mThumbnailImage = (ImageView) findViewById(R.id.vod_detail_player_thumb);

        // The measured size sets the bounds onTouch uses for resizing.
        getThumbnailFrameSize();

        // サムネイルタップで再生
        mThumbnailImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored before any episode is selected, after a load failure cleared
                // it, and while a transition is pending.
                if (isTransaction || mBookEpisodeInfo == null) {
                    return;
                }
                isTransaction = true;
                // Free episodes are checked first, then member status; anyone else goes through
                // the billing module, and isTransaction stays true until onResume.
                if (isFree()) {
                    transitionBookPlayerActivity();
                } else if (isMember()) {
                    transitionBookPlayerActivity();
                } else {
                    navigateToBookIfPurchased();
                }
            }
        });
        mPrevTitle = (ImageView) findViewById(R.id.vod_detail_player_prev);
        mPrevTitle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // setBookEpisodeInfo ignores positions outside the list, so at the first episode
                // this does nothing; the arrow is also made invisible there.
                setBookEpisodeInfo(mBookEpisodePosition - 1);

            }
        });
        mNextTitle = (ImageView) findViewById(R.id.vod_detail_player_next);
        mNextTitle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setBookEpisodeInfo(mBookEpisodePosition + 1);
            }
        });
        mBookPlayButton = (ImageView) findViewById(R.id.book_detail_player_play);
        // The play overlay stays hidden until a thumbnail load finishes for a free episode or a
        // member.
        mBookPlayButton.setVisibility(View.GONE);
        mThumbProgress = (ProgressBar) findViewById(R.id.book_detail_thumb_progress);
    }

    private void createTabs() {
        // タイトルリストのタブ
        mTitleListTabText = (TextView) findViewById(R.id.vod_detail_tab_title_text);
        mTitleListTab = (LinearLayout) findViewById(R.id.vod_detail_tab_title);
        // onTouch returns false for down and up, so a tap still reaches the click listener, while
        // vertical moves resize the thumbnail.
        mTitleListTab.setOnTouchListener(this);
        mTitleListTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeTab(Tab.LIST);
            }
        });

        // 作品情報のタブ
        mInfoTabText = (TextView) findViewById(R.id.vod_detail_tab_all_text);
        mInfoTab = (LinearLayout) findViewById(R.id.vod_detail_tab_all);
        mInfoTab.setOnTouchListener(this);
        mInfoTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeTab(Tab.CONTENTS_INFO);
            }
        });
    }

    private void createBookContentsInfo(LayoutInflater layoutInflater) {
        ViewGroup viewGroup = (ViewGroup) findViewById(R.id.book_detail_realcontents);
        // Inflated with no parent and added to the shared container, so it sits beside the list
        // pane and only visibility decides which is seen.
        mContentsScroll = (ScrollView) layoutInflater.inflate(R.layout.tab_module_book_detail_contentsinfo, null);
        mContentsText = (TextView) mContentsScroll.findViewById(R.id.book_detail_description_text);
        viewGroup.addView(mContentsScroll);
    }
    private void createBookListView(LayoutInflater layoutInflater) {
        ViewGroup viewGroup = (ViewGroup) findViewById(R.id.book_detail_realcontents);
        mBookListRootLayout = (ViewGroup) layoutInflater.inflate(R.layout.tab_module_book_detail_booklist, null);
        mBookListScroll = (ScrollView) mBookListRootLayout.findViewById(R.id.vod_story_scroll);

        mBookEpisodeListView = (ListView) mBookListRootLayout.findViewById(R.id.vod_story_list);
        mBookEpisodeListAdapter = new BookEpisodeListAdapter(this);
        mBookEpisodeListView.setAdapter(mBookEpisodeListAdapter);
        mBookEpisodeListView.setOnItemClickListener(this);

        // When onTouch resizes the thumbnail it returns true and consumes the move, so the scroll
        // view does not scroll at the same time; at a size limit it returns false and scrolling
        // goes on.
        mBookListScroll.setOnTouchListener(this);
        viewGroup.addView(mBookListRootLayout);
    }

    /**
     * Example: three rows of 100 px with 2 px dividers give 300 + 2 × 2 = 304 px. Every row is
     * built through the adapter and measured, so the cost grows with the episode count.
     */
    private void setListViewHeightBasedOnChildren(ListView listView) {
        // The ListView sits inside a ScrollView, so its height is set to the
        // sum of all row heights plus dividers.
        int totalHeight = 0;
        for (int i = 0; i < mBookEpisodeListAdapter.getCount(); i++) {
            View listItem = mBookEpisodeListAdapter.getView(i, null, listView);
            // A measure spec of 0 is UNSPECIFIED mode, so each row reports its natural height with
            // no width or height limit.
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * (mBookEpisodeListAdapter.getCount() - 1));
        listView.setLayoutParams(params);
        listView.requestLayout();
        listView.requestLayout();
        listView.scrollTo(0, 0);
    }

    /**
     * Selected tab text gets TAB_SELECTED_COLOR and the other TAB_NORMAL_COLOR; any other value
     * changes nothing.
     */
    public void changeTab(Tab tab) {
        Resources resources = getResources();
        if (tab == Tab.CONTENTS_INFO) {
            mTitleListTabText.setTextColor(resources.getColor(R.color.TAB_NORMAL_COLOR));
            mBookListRootLayout.setVisibility(View.GONE);

            mContentsScroll.setVisibility(View.VISIBLE);
            mInfoTabText.setTextColor(resources.getColor(R.color.TAB_SELECTED_COLOR));
        } else if (tab == Tab.LIST) {
            mTitleListTabText.setTextColor(resources.getColor(R.color.TAB_SELECTED_COLOR));
            mBookListRootLayout.setVisibility(View.VISIBLE);

            mContentsScroll.setVisibility(View.GONE);
            mInfoTabText.setTextColor(resources.getColor(R.color.TAB_NORMAL_COLOR));
        }
    }

    /**
     * The getters below return an empty string while the detail response has not set the series or
     * episode.
     */
    private String getBookName() {
        if (mBookSeriesDetailInfo == null) return "";
        return mBookSeriesDetailInfo.getName();
    }
    private String getBookTitle() {
        if (mBookEpisodeInfo == null) return "";
        return mBookEpisodeInfo.getTitle();
    }

    private String getBookComposedInfo() {
        if (mBookSeriesDetailInfo == null) return "";
        return mBookSeriesDetailInfo.getComposed_info();
    }

    /**
     * Falls back to the no-synopsis string when the episode is missing or its caption is null or
     * empty.
     */
    private String getCaption() {
        if (mBookEpisodeInfo != null && mBookEpisodeInfo.getCaption() != null && !mBookEpisodeInfo.getCaption().equals("")) {
            return mBookEpisodeInfo.getCaption();
        } else {
            return getResources().getString(R.string.vod_detail_arasuji_nothing);
        }
    }


    /**
     * Same fallback rule as getCaption, with the no-contents string for the series description.
     */
    private String getDescription() {
        if (mBookSeriesDetailInfo != null && mBookSeriesDetailInfo.getDescription() != null && !mBookSeriesDetailInfo.getDescription().equals("")) {
            return mBookSeriesDetailInfo.getDescription();
        } else {
            return getResources().getString(R.string.book_contents_info_no_contents);
        }
    }

    /**
     * The billing module drives the flow: a progress dialog covers the subscription check, a
     * successful purchase finishes the activity it passes back, if any, and then opens the player
     * for the episode selected at that moment.
     */
    private void navigateToBookIfPurchased() {
        Timber.d("navigateToPostPhotoIfPurchased");
        mInAppBillingModule.startAction(this, new SfsInappbillingModule.SimpleOnSubscriptionListener() {
            @Override
            public void onCheckSubscriptionStarted() {
                super.onCheckSubscriptionStarted();
                showProgressDialog(getString(R.string.iab_check_subscription_progress));
            }

            @Override
            public void onCheckSubscriptionFinished() {
                super.onCheckSubscriptionFinished();
                Timber.d("onCheckSubscriptionFinished");
                hideProgressDialog();
            }

            @Override
            public void onPurchaseSucceeded(@Nullable Activity activity) {
                Timber.d("onPurchaseSucceeded");
                if (activity != null) {
                    activity.finish();
                }
                transitionBookPlayerActivity();
            }

            @Override
            public void onMaintenance(String bodyMessage) {
                showMaintain(bodyMessage);
            }

            @Override
            public void onException(Exception e) {
                Timber.d("onException");
                showError(e);
            }
        });
    }

    /**
     * Needs mBookEpisodeInfo and mBookSeriesDetailInfo to be set; the thumbnail guard checks the
     * first, and the detail response sets the series before any episode is selected.
     */
    private void transitionBookPlayerActivity() {
        Intent intent = new Intent(BookDetailActivity.this, BookPlayerActivity.class);
        intent.putExtra("content_id", mContentsId);
        intent.putExtra("book_story_res_id", mBookEpisodeInfo.getBook_story_resid());
        intent.putExtra("composed_contents_id", mCompositeContentsId);
        intent.putExtra("book_title", mBookEpisodeInfo.getTitle());
        intent.putExtra("book_name", getBookName());
        intent.putExtra("detail_sales_type", mBookSeriesDetailInfo.getSales_type());
        intent.putExtra("episode_sales_type", mBookEpisodeInfo.getSales_type());
        startActivity(intent);
    }

    /**
     * The download runs on the AsyncTask background thread and onPostExecute updates views on the
     * UI thread; the play overlay is hidden until that finishes.
     */
    private void loadThumbnailImage() {
        mBookPlayButton.setVisibility(View.GONE);
        mImageLoadTask = new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                //サムネイル画像を読み込む
                String uri = mBookEpisodeInfo.getImage_big_url() == null ? mBookEpisodeInfo.getImage_small_url() : mBookEpisodeInfo.getImage_big_url();
                try {
                    // A failed download is only printed, and the views are still updated in
                    // onPostExecute.
                    mThumbnailBitmap = BitmapRequestHelper.getBitmapFromUri(uri);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                Log.d(this.getClass().toString(), "onPostExecute");

                if (mThumbnailBitmap != null) {
                    mThumbnailImage.setImageBitmap(mThumbnailBitmap);
                }
                mThumbProgress.setVisibility(View.GONE);
                // The play overlay appears only when the episode is free or the member level is 1,
                // matching the thumbnail tap rule.
                if (isFree() || isMember()) {
                    mBookPlayButton.setVisibility(View.VISIBLE);
                }
            }
        }.execute();
    }

    /**
     * Called from setBookEpisodeInfo after mBookEpisodeInfo is set; the thumbnail load starts
     * first and runs while the text views are filled.
     */
    private void setData() {

        loadThumbnailImage();

        TextView mAnimationTitle = (TextView) findViewById(R.id.vod_detail_view_animation_title);
        mAnimationTitle.setText(getBookName());

        TextView mStoryTitle = (TextView) findViewById(R.id.vod_detail_view_story_title);
        String storyTitle = getBookTitle();
        mStoryTitle.setVisibility(View.VISIBLE);
        mStoryTitle.setText(storyTitle);

        String composedContactInfo = getBookComposedInfo();
        // getBookComposedInfo returns an empty string when there is no series, so only a null from
        // the bean leaves this view untouched.
        if (composedContactInfo != null) {
            TextView mInfoComposed = (TextView) findViewById(R.id.vod_detail_view_story_composed_info);
            mInfoComposed.setVisibility(View.VISIBLE);
            mInfoComposed.setText(composedContactInfo);
        }
        mCaptionTextView.setText(getCaption());
        mContentsText.setText(getDescription());
        setDataBookListView();
    }

    /**
     * Precondition: mBookEpisodeInfo is non-null; a free_flg of 1 marks a free episode.
     */
    private boolean isFree() {
        return mBookEpisodeInfo.getFree_flg() == 1;
    }

    private boolean isMember() {
        return mCurrentMemberStatusLevel == 1;
    }

    /**
     * Out-of-range positions are ignored. Example with 5 episodes: position 5 or -1 changes
     * nothing, position 0 hides the prev arrow, and position 4 shows prev and hides next. The
     * adapter is notified so its highlight follows the selection.
     */
    private void setBookEpisodeInfo(int position) {
        if (mBookEpisodeListInfo == null) return;
        if (mBookEpisodeListInfo.length <= 0) return;
        if (mBookEpisodeListInfo.length <= position) return;
        if (position < 0) return;
        mBookEpisodeInfo = mBookEpisodeListInfo[position];
        mBookEpisodePosition = position;
        // Updating mContentsId here makes the player receive the selected episode's id, not the
        // one from the intent.
        mContentsId = mBookEpisodeInfo.getContents_id();
        mBookEpisodeListAdapter.setItemPosition(position);
        mBookEpisodeListAdapter.notifyDataSetChanged();
        mPrevTitle.setVisibility(View.VISIBLE);
        mNextTitle.setVisibility(View.VISIBLE);
        if (position == 0) {
            mPrevTitle.setVisibility(View.INVISIBLE);
        }
        if (position == mBookEpisodeListInfo.length - 1) {
            mNextTitle.setVisibility(View.INVISIBLE);
        }
        setData();
    }

    /**
     * The response only updates mCurrentMemberStatusLevel; errors and maintenance are shown to the
     * user without changing it.
     */
    private void fetchCurrentMemberStatusLevel() {
        // 会員状態をサーバAPIで取得
        RequestHelper.checkSubscriptionStatusInAppRequestBean(this, new SubscriptionStatusInAppTaskListener() {
            @Override
            public void subscriptionStatusInAppOnResponse(SubscriptionStatusInAppResponseBean response) {
                Timber.d("subscriptionStatusInAppOnResponse: %s", response.getData() != null && response.getData().getMbtc() != null);
                // A response with no data or no mbtc value leaves the level at 0, which isMember
                // treats as not a member.
                int mbtc = 0;
                if (response.getData() != null && response.getData().getMbtc() != null) {
                    mbtc = response.getData().getMbtc();
                    Timber.d("subscriptionStatusInAppOnResponse: %s", response.getData().getMbtc());
                }
                if (mCurrentMemberStatusLevel != mbtc) {
                    mCurrentMemberStatusLevel = mbtc;
                }
            }

            @Override
            public void subscriptionStatusInAppOnException(Exception e) {
                Timber.e(e, "subscriptionStatusInAppOnException");
                showError(e);
            }

            @Override
            public void subscriptionStatusInAppOnMentenance(BaseResponseBean response) {
                Timber.d("subscriptionStatusInAppOnMentenance");
                showMaintain(response);
            }
        }, null);
    }

    /**
     * Linear search by contents id; returns 0 when nothing matches, so an unknown or missing id
     * opens the first episode.
     */
    private int getContentsPosition(int contentsId) {
        for (int i = 0; i < mBookEpisodeListInfo.length; i++) {
            if (mBookEpisodeListInfo[i].getContents_id() == contentsId) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Flow: mark loading, show progress, send the series-level id, and handle success, exception
     * or maintenance in the listener, each of which clears isApiLoading and hides the progress
     * dialog.
     */
    private void requestData() {
        if (isApiLoading) return;
        isApiLoading = true;
        showProgressDialog(getString(R.string.search_result_server_progress));

        BookSeriesDetailRequestBean requestBean = new BookSeriesDetailRequestBean();
        requestBean.setContents_id(mCompositeContentsId);

        BookSeriesDetailTask bookDetailTask = new BookSeriesDetailTask();
        bookDetailTask.setListener(new BookSeriesDetailTaskListener() {
            @Override
            public void bookSeriesDetailOnResponse(final BookSeriesDetailResponseBean responseBean) {
                try {
                    // A response that arrives after loading was cleared is dropped.
                    if (!isApiLoading) return;
                    isApiLoading = false;
                    // runOnUiThread runs the block at once on the UI thread, or posts it there
                    // from any other thread, so the view work below always happens on the UI
                    // thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                hideProgressDialog();
                                mDataAttr = responseBean.getData();
                                // With no data an error toast is shown and the screen stays with
                                // its empty views.
                                if (mDataAttr == null) {
                                    ToastManager.showErrToast(BookDetailActivity.this, 1);
                                    return;
                                }
                                mBookSeriesDetailInfo = mDataAttr.getBook_series_detail_info();
                                mBookEpisodeListInfo = mDataAttr.getBook_episode_list_info();
                                ActionBarHelper.setTitle(BookDetailActivity.this, mBookSeriesDetailInfo.getName(), -1);
                                // The series and episode list must be stored before
                                // setBookEpisodeInfo, because setData and later transitions read
                                // them.
                                mBookEpisodePosition = getContentsPosition(mContentsId);
                                setBookEpisodeInfo(mBookEpisodePosition);
                                if (mBookEpisodeListAdapter != null) {
                                    // The list is re-measured after the adapter gets the full
                                    // data, since the measurement inside setData ran before the
                                    // adapter held the new rows.
                                    mBookEpisodeListAdapter.setData(mBookEpisodeListInfo, mCurrentMemberStatusLevel);
                                    mBookEpisodeListAdapter.setItemPosition(mBookEpisodePosition);
                                    mBookEpisodeListAdapter.notifyDataSetChanged();
                                    setListViewHeightBasedOnChildren(mBookEpisodeListView);
                                }
                                // Once data is shown the contents-info tab replaces the list tab
                                // that was shown while loading.
                                changeTab(Tab.CONTENTS_INFO);
                            } catch (Exception e) {
                                e.printStackTrace();
                                BLog.e(this.getClass().getName(), e);
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    BLog.e(this.getClass().getName(), e);
                    ToastManager.showErrToast(BookDetailActivity.this, 1);
                }
                BLog.d("VideoDescriptionViewActivity,onResponse,TitleRequest,end,%s", mSimpleDateFormat.format(new Date(System.currentTimeMillis())));
            }

            @Override
            public void bookSeriesDetailOnException(Exception e) {
                isApiLoading = false;
                Timber.e(e, "bookSeriesDetailOnException");
                mBookEpisodeInfo = null;
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            hideProgressDialog();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                showError(e);

                finish();

            }

            @Override
            public void bookSeriesDetailOnMentenance(BaseResponseBean response) {
                isApiLoading = false;
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            hideProgressDialog();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                showMaintain(response);
            }
        });
        bookDetailTask.execute(requestBean);
    }

    /**
     * isOpen tracks whether the caption is visible. Opening shows the view before the expand
     * animation runs; closing hides it only in onAnimationEnd so the shrink animation stays
     * visible.
     */
    public void startOpenCaptionAnimation() {

        if (!isOpen) {

            mCaptionTextView.setVisibility(View.VISIBLE);
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.arasuji_expand);
            mCaptionTextView.startAnimation(animation);
            isOpen = true;
            mCaptionButton.setImageResource(R.drawable.selector_button_module_vod_detail_accordion_to_open);
        } else {

            Animation animation = AnimationUtils.loadAnimation(this, R.anim.arasuji_shrink);
            animation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mCaptionTextView.setVisibility(View.GONE);

                }
            });
            mCaptionTextView.startAnimation(animation);

            isOpen = false;
            mCaptionButton.setImageResource(R.drawable.selector_button_module_vod_detail_accordion_to_close);
            

        }
        // Each toggle rotates the arrow from 0 to 180 degrees over 500 ms while the button image
        // is swapped for the new state.
        ObjectAnimator animation = ObjectAnimator.ofFloat(mCaptionButton, "rotation", 0, 180);
        animation.setDuration(500);
        animation.start();

    }

    /**
     * False means the caption is hidden, matching its GONE state after onCreate.
     */
    boolean isOpen = false;

    private void setDataBookListView() {
        setListViewHeightBasedOnChildren(mBookEpisodeListView);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        setBookEpisodeInfo(position);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Raw screen y is used so the distance does not change as the scroll view under the finger
        // scrolls.
        int scrollY = (int) event.getRawY();

        // The first event of a gesture seeds the reference so its own delta is 0.
        if (mOldScrollY == 0) {
            mOldScrollY = scrollY;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                return false;
            case MotionEvent.ACTION_UP:
                mOldScrollY = 0;
                return false;
            case MotionEvent.ACTION_MOVE:
                // ドラッグ量に応じてサムネイルを 0.5〜1.0 倍で拡縮する
                int height = mOldHeight + scrollY - mOldScrollY;
                float scale = (float) height / (float) mThumbnailFrameMaxHeight;
                int width = (int) ((float) mThumbnailFrameMaxWidth * scale);
                if (scale <= 0.5f) {
                    if (mThumbnailScale <= 0.5f) {
                        return false;
                    } else {
                        height = mThumbnailFrameMaxHeight / 2;
                        width = mThumbnailFrameMaxWidth / 2;
                        scale = 0.5f;
                    }
                } else if (scale >= 1.0f) {
                    if (mThumbnailScale >= 1.0f) {
                        return false;
                    } else {
                        height = mThumbnailFrameMaxHeight;
                        width = mThumbnailFrameMaxWidth;
                        scale = 1.0f;
                    }
                }

                // The new size is applied centred horizontally in the parent frame.
                FrameLayout.LayoutParams frameParams = (FrameLayout.LayoutParams) mThumbnailFrameLayout.getLayoutParams();
                frameParams.width = width;
                frameParams.height = height;
                frameParams.gravity = Gravity.CENTER_HORIZONTAL;
                mThumbnailFrameLayout.setLayoutParams(frameParams);
                // The new position and size become the base for the next move's delta.
                mOldScrollY = scrollY;
                mOldWidth = width;
                mOldHeight = height;
                mThumbnailScale = scale;
                break;
        }
        // Moves that resized the frame, and any action other than down, up and move, are reported
        // as consumed.
        return true;
    }

    /**
     * The layout listener stays registered through passes that report zero width and is removed
     * after the first pass with a real width, so the bounds are measured once after layout.
     */
    public void getThumbnailFrameSize() {
        ViewTreeObserver vto = mThumbnailFrameLayout.getViewTreeObserver();
        if (!vto.isAlive()) return;
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                if (mThumbnailFrameLayout.getWidth() > 0) {

                    // removeGlobalOnLayoutListener is used below API 16 because
                    // removeOnGlobalLayoutListener exists only from Jelly Bean on.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        mThumbnailFrameLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    } else {
                        mThumbnailFrameLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                }
                // These fields are also written on zero-width passes, so they hold 0 until a real
                // layout has happened.
                mThumbnailFrameMaxWidth = mThumbnailFrameLayout.getWidth();
                mThumbnailFrameMaxHeight = mThumbnailFrameLayout.getHeight();
                mThumbnailImage.setMaxHeight(mThumbnailFrameMaxHeight);
                // Starting mOldHeight at the full height makes the first drag measure from the
                // unscaled frame.
                mOldHeight = mThumbnailFrameMaxHeight;
            }
        });
    }
}
