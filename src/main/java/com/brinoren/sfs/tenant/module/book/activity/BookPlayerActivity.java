/*
 * Plays a picture book as a paged viewer. On create it reads the content ids from the saved state
 * or the launching intent, restores the read marker, sets up the seek bar and the pager for the
 * current orientation, and requests playback parameters in the background. When the response
 * arrives, bookPlayParamOnResponse sizes per-page arrays for load flags, bitmaps and visible
 * rectangles, builds the matching pager adapter and jumps to the marker page. Page loads and zoom
 * changes crop the visible region of the current page and store it in preferences, where the
 * collection button reads it back. Swiping past the last page opens the next-story screen, whose
 * result can restart loading with a new content id.
 */
package com.brinoren.sfs.tenant.module.book.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.Toast;

import com.brinoren.sfs.libapi.bean.request.BookPlayParamRequestBean;
import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;
import com.brinoren.sfs.libapi.bean.response.BookPlayParamResponseBean;
import com.brinoren.sfs.libapi.bean.response.SubscriptionStatusInAppResponseBean;
import com.brinoren.sfs.libapi.exception.InvalidResponseBeanException;
import com.brinoren.sfs.libapi.task.BookPlayParamTask;
import com.brinoren.sfs.libapi.task.listener.BookPlayParamTaskListener;
import com.brinoren.sfs.libapi.task.listener.SubscriptionStatusInAppTaskListener;
import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.app.TenantApplication;
import com.brinoren.sfs.tenant.common.tracker.TrackingManager;
import com.brinoren.sfs.tenant.module.SfsModuleManager;
import com.brinoren.sfs.tenant.module.SfsModuleSignature;
import com.brinoren.sfs.tenant.module.base.activity.ModuleBaseCompatActivity;
import com.brinoren.sfs.tenant.module.book.OnBookLoadListener;
import com.brinoren.sfs.tenant.module.book.activity.renewal.BookNextStoryActivity;
import com.brinoren.sfs.tenant.module.book.adapter.BookLandPagerAdapter;
import com.brinoren.sfs.tenant.module.book.adapter.BookPortPagerAdapter;
import com.brinoren.sfs.tenant.module.book.util.PreferenceUtil;
import com.brinoren.sfs.tenant.module.book.util.Util;
import com.brinoren.sfs.tenant.module.book.view.BookSeekBarView;
import com.brinoren.sfs.tenant.module.book.view.ObservableNetworkImageView;
import com.brinoren.sfs.tenant.module.book.view.ReverseViewPager;
import com.brinoren.sfs.tenant.module.book.view.ZoomImageView;
import com.brinoren.sfs.tenant.module.exception.ModuleNotLoadedException;
import com.brinoren.sfs.tenant.module.inappbilling.helper.RequestHelper;
import com.brinoren.sfs.tenant.module.vod.renewal.dialog.AddCollectionDialog;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import timber.log.Timber;

/**
 * 絵本再生画面
 */
public class BookPlayerActivity extends ModuleBaseCompatActivity implements BookPlayParamTaskListener,
        BookSeekBarView.OnProgressChangeListener, ZoomImageView.OnSingleTapListener, OnBookLoadListener,
        ZoomImageView.OnMatrixChangeListener, BookPlayerDialogFragmentResultListener {
    /** 絵本再生画面リクエストコード */
    public static final int REQUEST_CODE_BOOK_PLAYER = 5001;
    /** 次のストーリー画面へのリクエストコード */
    public static final int REQUEST_CODE_NEXT_STORY = 5002;
    /** レスポンスコード 501 */
    public static final int RESULT_CODE_BOOK_END_START_MYPAGE_COLLECTION = 501;
    /** 異常系レスポンスコード 502 レスポンスエラー用 */
    public static final int RESULT_CODE_BOOK_PLAYER_PARAM_ERROR = 502;
    /** 異常系レスポンスメッセージ */
    public static final String INTENT_API_ERROR_MESSAGE = "api_error_msg";

    /** 絵本ダイアログ用 */
    public static final int REQUEST_CODE_BOOK_DIALOG = 5101;

    /** 絵本コンテンツID */
    public static final String INTENT_CONTENT_ID = "content_id";
    /** 作品ID */
    public static final String INTENT_COMPOSED_CONTENTS_ID = "composed_contents_id";
    /** ストーリーID */
    public static final String INTENT_BOOK_STORY_RES_ID = "book_story_res_id";
    /** 絵本タイトル */
    public static final String INTENT_BOOK_TITLE = "book_title";
    /** 絵本シリーズ名 */
    public static final String INTENT_BOOK_NAME = "book_name";
    /**
     * These keys are used both as intent extras and as Bundle keys in onSaveInstanceState, so
     * getIntentParams reads either source the same way.
     */
    public static final String INTENT_DETAIL_SALES_TYPE = "detail_sales_type";
    public static final String INTENT_EPISODE_SALES_TYPE = "episode_sales_type";

    /** 絵本コンテンツID */
    private Integer mContentId;
    /** 作品ID */
    private Integer mComposedContentsId;
    /** ストーリーID */
    private String mBookStoryResId;
    /** 絵本タイトル */
    private String mBookTitle;
    /** 絵本シリーズ名 */
    private String mBookName;
    /**
     * Both sales types default to -1 when absent. The episode type is overwritten with the next
     * story's sales type when the next-story screen asks to continue.
     */
    private int mDetailSalesType;
    private int mEpisodeSalesType;
    /** 未読マーカーのページ */
    private int mReadMarkerPosition ;

    /** シークバー */
    private BookSeekBarView mSeekBarView;
    /** BookPlayParamTaskのインスタンス */
    private BookPlayParamTask mBookPlayParamTask;
    /** 現在のページ */
    private int mCurrentPage = 0;

    // 読み出し済みフラグ
    private boolean[] mPageLoadFlagList;
    // 読み出し済み画像
    private Bitmap[] mImageBitmapList;
    // 表示領域
    private Rect[] mRectList;
    // 最大ページ数
    private int maxPageCount = -1;
    // 縦横切り替え用
    private ReverseViewPager mViewPager;
    // 再生パラメーターのレスポンス
    private BookPlayParamResponseBean mResponse;

    /*
     * コレクションダイアログへ渡す縮小画像を保存するタスク
     */
    private AsyncTask mSaveImageTask;
    /**
     * Set true when saveBitMapImage starts a crop task and set back to false in that task's
     * onPostExecute.
     */
    private boolean isSaving;

    /** 絵本左開き、右開きフラグ true :右開き */
    private boolean isBindingRight = true;

    // 回遊用の情報
    private BookPlayParamResponseBean.DataAttr.next_story_info nextStoryInfo = null;

    // 次ストーリー画面表示中ガード
    private boolean isDispNextStory = false;

    // コレクションボタン表示フラグ
    private boolean collectionAbleFlag = false;

    /** エラー時に画面遷移直前に表示するテロップ文言 */
    private String msgBook_failed_get_data;

    /* 会員ステータス*/
    private int currentMemberStatusLevel;

    /**
     * The steps run in a fixed order. The layout must be inflated before any findViewById call.
     * The seek bar and pager must exist before startAsyncTask, because its response sets the
     * adapter, the maximum and the marker on them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(getClass().toString(), "onCreate()");

        setContentView(R.layout.activity_module_book_player);

        // A missing Book module is only logged, and creation continues either way.
        checkModuleLoaded();
        getIntentParams(savedInstanceState);

        // This must follow getIntentParams, because the preference key concatenates the three ids
        // read there.
        initReadMarkerPosition();
        msgBook_failed_get_data = getString(R.string.book_failed_get_data);

        initSeekBar();
        initViewPager();

        startAsyncTask();

        // Starts the subscription check. The level it stores is only used later, in the next-story
        // intent.
        getCurrentMemberStatusLevel();

        // ■ 絵本再生
        //  ・解析用ラベル：「書籍」/「作品ID」/「作品名」/「ストーリーID」/「タイトル名」/「再生」
        sendAnalytics("\u66f8\u7c4d/" + mComposedContentsId + "/" + mBookName + "/"
                + mContentId + "/" + mBookTitle + "/\u518d\u751f");

        // The composed and content ids appear twice: as %d values in the formatted label and as
        // the string parameter list.
        TrackingManager.sharedInstance().track(
                String.format("\u66f8\u7c4d\u518d\u751f/%d/%d/%s/%s", mComposedContentsId, mContentId,
                        mBookName, mBookTitle), "\u66f8\u7c4d\u518d\u751f",
                new ArrayList<String>(Arrays.asList(String.valueOf(mComposedContentsId), String.valueOf(mContentId))));

        // At this point collectionAbleFlag is still false, so the button starts INVISIBLE until
        // the playback response sets the flag.
        changeCollectionButtonVisibility();
    }

    /**モジュールの読み込み確認*/
    private void checkModuleLoaded() {
        SfsModuleManager instance = SfsModuleManager.getInstance();
        try {
            // Throws ModuleNotLoadedException when the Book module has not been loaded.
            instance.isLoadedWithException(SfsModuleSignature.Book);
        }catch (ModuleNotLoadedException e) {
            Timber.e(e, "checkModuleLoaded");
        }
    }

    /** インテントからパラメーターを取得する
     * @param savedInstanceState */
    private void getIntentParams(Bundle savedInstanceState) {
        Intent intent = getIntent();
        // Saved state is used only when it holds a content id other than -1. Otherwise the intent
        // extras are read, and each int defaults to -1.
        if (savedInstanceState != null && savedInstanceState.getInt(INTENT_CONTENT_ID, -1) != -1) {
            mContentId = savedInstanceState.getInt(INTENT_CONTENT_ID, -1);
            mComposedContentsId = savedInstanceState.getInt(INTENT_COMPOSED_CONTENTS_ID, -1);
            mBookStoryResId = savedInstanceState.getString(INTENT_BOOK_STORY_RES_ID);
            mBookTitle = savedInstanceState.getString(INTENT_BOOK_TITLE);
            mBookName = savedInstanceState.getString(INTENT_BOOK_NAME);
            mDetailSalesType = savedInstanceState.getInt(INTENT_DETAIL_SALES_TYPE, -1);
            mEpisodeSalesType = savedInstanceState.getInt(INTENT_EPISODE_SALES_TYPE, -1);
        } else {
            mContentId = intent.getIntExtra(INTENT_CONTENT_ID, -1);
            mComposedContentsId = intent.getIntExtra(INTENT_COMPOSED_CONTENTS_ID, -1);
            mBookStoryResId = intent.getStringExtra(INTENT_BOOK_STORY_RES_ID);
            mBookTitle = intent.getStringExtra(INTENT_BOOK_TITLE);
            mBookName = intent.getStringExtra(INTENT_BOOK_NAME);
            mDetailSalesType = intent.getIntExtra(INTENT_DETAIL_SALES_TYPE, -1);
            mEpisodeSalesType = intent.getIntExtra(INTENT_EPISODE_SALES_TYPE, -1);
        }

    }

    /**  シークバー初期化 */
    private void initSeekBar() {
        // Runs from onCreate and again when a next story starts. Each run replaces every listener
        // and re-sets the title from the current mBookTitle.
        mSeekBarView = (BookSeekBarView) findViewById(R.id.book_player_seek_bar);
        mSeekBarView.setOnProgressChangeListener(this);
        mSeekBarView.setOnHeaderClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A header tap toggles the bar exactly like a single tap on the page image.
                changeSeekBarVisibility();
            }
        });

        // ヘッダー側の閉じるボタンをタップした場合に画面を閉じる
        mSeekBarView.setOnCloseButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // シークバーが表示されている時に閉じるボタンが押下されたとき、かつ次ストーリー画面表示していない
                if (mSeekBarView.getVisibility() == View.VISIBLE && !isDispNextStory) {
                    // Closes only while the bar is visible and the next-story screen is not
                    // showing. isDispNextStory is set in onEndPageSwipe and cleared in
                    // onActivityResult.
                    finish();
                }
            }
        });

        // コレクションボタン押下時の処理
        mSeekBarView.setOnCollectionClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Decodes the saved page image off the main thread while a progress dialog is
                // shown, then opens the collection dialog with it.
                new AsyncTask<Object, Void, Void>() {
                    Bitmap mBookImageBitmap;

                    @Override
                    protected void onPreExecute() {
                        showProgressDialog();
                    }

                    @Override
                    protected Void doInBackground(Object... params) {
                        // Reads back whatever saveBitMapImage last stored, which is the cropped
                        // visible region of the most recently saved portrait page.
                        mBookImageBitmap = Util.StringToBitMap(PreferenceUtil.getBitmapString(BookPlayerActivity.this));
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void result) {
                        super.onPostExecute(result);
                        hideProgressDialog();
                        // The player was closed or turned while the page image loaded: there is no screen to show it on.
                        if (isFinishing() || isDestroyed()) return;
                        int contentsId = mComposedContentsId; // 作品ID
                        String episodeTitle = mBookName; // エピソードタイトル
                        String subEpisodeTitle = mBookTitle; // サブエピソードタイトル
                        int rsId = mContentId; // ストーリーID
                        // Pager positions are zero-based, but the dialog takes a page number, so
                        // item 4 becomes page 5.
                        int pageNo = mViewPager.getCurrentItem() + 1; // コレクションしたいページ
                        Timber.d("Book: curPage: %d, targetPageNo: %d ", mViewPager.getCurrentItem(), pageNo);
                        AddCollectionDialog dialog = AddCollectionDialog.createInstance(
                                3,
                                contentsId, // 作品ID
                                episodeTitle, // エピソードタイトル
                                rsId, // ストーリーID
                                subEpisodeTitle, // サブエピソードタイトル
                                1,
                                -1,
                                -1,
                                pageNo, // コレクションしたいページ
                                mBookImageBitmap // 選択中の絵本画像
                        );
                        dialog.setNeedSimplePop(0);
                        dialog.show(getFragmentManager(), AddCollectionDialog.FRAGMENT_TAG);
                    }
                }.execute();
            }
        });

        // タイトルをセットする
        TextView tv = (TextView) mSeekBarView.findViewById(R.id.book_player_title);
        // For a next story, mBookTitle is replaced before initSeekBar runs again, so this shows
        // the new title.
        tv.setText(mBookTitle);
    }

    /** 絵本のViewPager初期化 縦・横で異なるViewPagerを利用する */
    private void initViewPager() {
        // The layout holds both pagers. Only the one for the current orientation is shown and kept
        // in mViewPager.
        ReverseViewPager verticleViewPager = (ReverseViewPager) findViewById(R.id.book_player_port_viewpager);
        ReverseViewPager horizontalViewPager = (ReverseViewPager) findViewById(R.id.book_player_land_viewpager);

        mViewPager = Util.isPortrait(this) ? verticleViewPager : horizontalViewPager;

        verticleViewPager.setVisibility(Util.isPortrait(this) ? View.VISIBLE : View.GONE);
        horizontalViewPager.setVisibility(!Util.isPortrait(this) ? View.VISIBLE : View.GONE);
        // The pager stays empty until bookPlayParamOnResponse builds an adapter from the page
        // list.
        mViewPager.setAdapter(null);

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {

                // 画像保存のタスクが実行されていた場合キャンセルする
                if (mSaveImageTask != null) {
                    // Stops a crop still running for the previous page, so that page is not saved
                    // after the new one.
                    mSaveImageTask.cancel(true);
                }
                // 現在のページ
                mCurrentPage = position;

                // シークバーの同期
                if (mSeekBarView != null) {
                    mSeekBarView.setProgress(position);
                }

                // 縦の時だけコレクションダイアログに送る画像を保存するため
                if (Util.isPortrait(BookPlayerActivity.this)) {
                    //フラグのリセット
                    flagReset(position);
                    // The arrays exist only after the playback response, so selections before then
                    // skip saving.
                    if (mPageLoadFlagList != null && mImageBitmapList != null && mRectList != null) {
                        // Only a page whose bitmap has already arrived is saved here. Otherwise
                        // onLoadFinish saves it on arrival, because mCurrentPage already equals
                        // its id.
                        if (mPageLoadFlagList[position]) {
                            saveBitMapImage(mImageBitmapList[mCurrentPage], mRectList[mCurrentPage]);
                        }
                    }

                    // Markers are stored as 1-based single-page numbers. Portrait position 3 saves
                    // 4. The landscape branch saves the first page of the spread, so position 3
                    // saves 7, which initReadMarkerPosition halves back with ceil: 7/2 gives 4.
                    PreferenceUtil.setReadMarker(BookPlayerActivity.this, createPreferencesKey(), position + 1);

                } else {
                    // 横は見開き2ページ分で1ポジション
                    PreferenceUtil.setReadMarker(BookPlayerActivity.this, createPreferencesKey(), position * 2 + 1);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 保存しておいたシークバーの表示状態を取得
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(((TenantApplication) getApplication())
                .getGlobalNaviInstance());
        // onDestroy writes the bar's visibility under this key. -1 means nothing has been saved
        // yet, so the bar keeps its layout state. After a rotation, the recreated screen restores
        // VISIBLE or GONE.
        int tempVisibility = pref.getInt("Seekbar_Visibility", -1);
        //テンポラリーが-1のときは何もしない
        if (tempVisibility > -1) {
            // 既に定義されていれば定義に従う
            fadeInOutAnimation(tempVisibility);
        }
        Timber.d("Book: onResume: visibility = %d", tempVisibility);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the pending parameter request and any running crop task when the screen goes
        // away.
        if (mBookPlayParamTask != null) {
            mBookPlayParamTask.cancel(true);
        }
        // 画像保存のタスクが実行されていた場合キャンセルする
        if (mSaveImageTask != null) {
            mSaveImageTask.cancel(true);
        }
        // 現在のシークバーの表示状態を保存
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(((TenantApplication) getApplication())
                .getGlobalNaviInstance());
        // Saves VISIBLE or GONE for the next onResume. commit writes synchronously before the
        // activity finishes tearing down.
        int tempVisibility = mSeekBarView.getVisibility();
        pref.edit().putInt("Seekbar_Visibility", tempVisibility).commit();
        Timber.d("Book: onDestroy: visibility = %d", tempVisibility);
    }

    /**
     * 読み込み中データ位置を取得する
     */
    private void initReadMarkerPosition() {
        // Reads the 1-based page marker that onPageSelected stores under the same key.
        mReadMarkerPosition = PreferenceUtil.getReadMarker(BookPlayerActivity.this, createPreferencesKey());

        //横向きの場合は半分の位置が正解
        if (Util.isLandScape(BookPlayerActivity.this)) {
            // In landscape each position is a two-page spread, so the page marker is halved and
            // rounded up: 5 becomes 3. The float cast matters, because integer division would give
            // 2.
            mReadMarkerPosition = (int) Math.ceil((float) mReadMarkerPosition / 2);
        }
    }

    /**
     * 画面回転時のデータ保持
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the same keys getIntentParams reads. After a next story, rotation keeps the new
        // content id and title.
        outState.putInt(INTENT_CONTENT_ID, mContentId);
        outState.putInt(INTENT_COMPOSED_CONTENTS_ID, mComposedContentsId);
        outState.putString(INTENT_BOOK_STORY_RES_ID, mBookStoryResId);
        outState.putString(INTENT_BOOK_TITLE, mBookTitle);
        outState.putString(INTENT_BOOK_NAME, mBookName);
        outState.putInt(INTENT_DETAIL_SALES_TYPE, mDetailSalesType);
        outState.putInt(INTENT_EPISODE_SALES_TYPE, mEpisodeSalesType);
    }

    @Override
    public void onProgressChange(int position) {
        ReverseViewPager pager = mViewPager;
        // Seek bar drags move the pager. mCurrentPage is updated first, so it already holds the
        // new page when onPageSelected runs.
        mCurrentPage = position;
        pager.setCurrentItem(position);

    }

    @Override
    public void onSingleTap() {
        changeSeekBarVisibility();
    }

    /**
     * アニメーションと状態管理（表示・非表示）を含んだシークバービューのオンオフ
     */
    private void changeSeekBarVisibility() {
        // Reads the current visibility, which the fade methods change immediately, so repeated
        // taps alternate reliably.
        if (mSeekBarView.getVisibility() == View.VISIBLE) {
            fadeInOutAnimation(View.GONE);
        } else {
            fadeInOutAnimation(View.VISIBLE);
        }
    }

    /**
     * 表示（VISIBLE）引数ならフェードイン、それ以外ならフェードアウトでシークバーを切り替える
     * 
     * @param visibility
     */
    private void fadeInOutAnimation(int visibility) {
        // Any value other than VISIBLE, including INVISIBLE, fades the bar out.
        if (visibility == View.VISIBLE) {
            fadeInAnimation(mSeekBarView);
        } else {
            fadeOutAnimation(mSeekBarView);
        }
    }

    /**
     * フェードインを行う
     * 
     * @param view アニメーションさせるview
     */
    private void fadeInAnimation(View view) {
        // Visibility changes at once. The loaded alpha animation only affects drawing, and
        // setFillAfter keeps its final alpha.
        view.setVisibility(View.VISIBLE);
        Animation alphaAnimation = AnimationUtils.loadAnimation(this, R.anim.book_player_fade_in_alpha_animation);
        alphaAnimation.setFillAfter(true);
        alphaAnimation.setFillEnabled(true);
        view.setAnimation(alphaAnimation);
    }

    /**
     * フェードアウトを行う
     * 
     * @param view アニメーションさせるview
     */
    private void fadeOutAnimation(View view) {
        // The bar is GONE before the fade-out is attached, so getVisibility reports the new state
        // right away.
        view.setVisibility(View.GONE);
        Animation alphaAnimation = AnimationUtils.loadAnimation(this, R.anim.book_player_fade_out_alpha_animation);
        alphaAnimation.setFillAfter(true);
        alphaAnimation.setFillEnabled(true);
        view.setAnimation(alphaAnimation);
    }

    private void changeCollectionButtonVisibility() {
        Timber.d("changeCollectionButtonVisibility collectionAbleFlag :: " + collectionAbleFlag);
        // The button appears only in portrait when the response allowed collecting. It stays
        // INVISIBLE rather than GONE, so it keeps its space in the bar's layout.
        if (mSeekBarView != null) {
            // 縦のみ出す
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                if (collectionAbleFlag) {
                    mSeekBarView.setCollectionButtonVisible(View.VISIBLE);
                } else {
                    mSeekBarView.setCollectionButtonVisible(View.INVISIBLE);
                }

            } else {
                mSeekBarView.setCollectionButtonVisible(View.INVISIBLE);
            }
        }
    }

    @Override
    public void onLoadFinish(ObservableNetworkImageView image) {
        // The image view's id is used as the page index into the per-page arrays, so it must fall
        // within the page count.
        int pageNo = image.getId();
        ZoomImageView zoomImage = ((ZoomImageView) image);
        // The drawable must be a BitmapDrawable. copy makes a new mutable ARGB_8888 bitmap, so the
        // bitmaps flagReset recycles are these copies, not the one the view draws.
        Bitmap bitmapImage = ((BitmapDrawable) image.getDrawable()).getBitmap();
        // 変更可能なコピーを作成
        bitmapImage = bitmapImage.copy(Bitmap.Config.ARGB_8888, true);

        //フラグ設定
        if (mPageLoadFlagList != null) {
            // Normally the arrays already exist from bookPlayParamOnResponse, sized to the page
            // count. The else branch only allocates the flag array when it is missing.
            mPageLoadFlagList[pageNo] = true;
        } else {
            mPageLoadFlagList = new boolean[mResponse.getData().getBook_res_info().length];
        }

        //イメージリストに格納
        if (mImageBitmapList == null) {
            mImageBitmapList = new Bitmap[mResponse.getData().getBook_res_info().length];
        }
        // The copy is kept so that OnMatrixChange and onPageSelected can crop it later.
        mImageBitmapList[pageNo] = bitmapImage;

        //位置調整
        if (mRectList != null) {
            // Stores the rectangle currently visible in the zoom view, which saveBitMapImage crops
            // to.
            mRectList[pageNo] = zoomImage.getRect();
        }
        //現在のページなら画像を保存
        if (mCurrentPage == pageNo) {
            // When the visible page finishes loading, its crop is saved immediately, so the
            // collection image matches what is on screen.
            saveBitMapImage(mImageBitmapList[pageNo], zoomImage.getRect());
        }
    }

    /** 画像の表示領域変更時に領域と画像を保存する（縦のみ）
    *
    * @param movedImage 変更されたイメージ
    */
    @Override
    public void OnMatrixChange(ZoomImageView movedImage) {

        // The rectangle describes the part of the page now visible after a pan or zoom.
        Rect rectInfo = movedImage.getRect();

        try {
            // 横 は処理しなくてもよい
            if (Util.isLandScape(BookPlayerActivity.this))
                return;

            // Does nothing before the playback response has created the arrays.
            if (movedImage.getRect() == null || mImageBitmapList == null || mRectList == null)
                return;

            //縦
            int positon = movedImage.getId();

            //範囲外のポジションは処理しない
            if (positon > mRectList.length - 1) {
                // Ids past the array are ignored. With 10 pages, ids 0 to 9 are handled and id 10
                // returns here.
                return;
            }

            // 位置情報の保存
            mRectList[positon] = rectInfo;
            // 画像の保存
            if (mImageBitmapList[positon] != null) {
                // A bitmap that flagReset has already released is null, so only held pages are
                // re-saved.
                saveBitMapImage(mImageBitmapList[positon], rectInfo);
            }
        } catch (Exception e) {
            // Any failure while saving is only logged, and the zoom gesture carries on.
            Timber.e(e, "OnMatrixChange");
        }
    }

    // 現在読んでいるページの前後1ページ以外のフラグをリセットし画像を解放する
    private void flagReset(int position) {

        // Before the playback response there is nothing to release.
        if (mPageLoadFlagList == null) {
            return;
        }

        for (int i = 0; i < mPageLoadFlagList.length; i++) {
            // Keeps only the window from position-1 to position+1. For position 5, pages 4, 5 and
            // 6 stay and all others are cleared.
            if (position - 1 > i || position + 1 < i) {
                //解放領域
                mPageLoadFlagList[i] = false;
                if (mImageBitmapList[i] != null && !mImageBitmapList[i].isRecycled()) {
                    // This relies on mImageBitmapList being allocated along with
                    // mPageLoadFlagList. The isRecycled check avoids recycling a bitmap twice.
                    mImageBitmapList[i].recycle();
                }
                //解放
                mImageBitmapList[i] = null;
            }
        }
    }

    /**
     * 未読データ保存時のキーを生成する
     * 
     * @return 未読データ保存時のキー
     */
    private String createPreferencesKey() {
        // Java evaluates this left to right, so the two Integer ids are added as numbers before
        // the story id string is appended. Ids 12 and 34 with story "s1" give "46s1".
        return mContentId + mComposedContentsId + mBookStoryResId;
    }

    /**エラーメッセージを表示して画面を閉じる
     * 
     * @param message エラーメッセージ*/
    private void returnDetailActivity(String message) {
        // Uses the application context so the message still shows after the activity finishes.
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
        finish();

    }

    /** 絵本再生パラメーター取得リクエストを生成し、非同期タスクを開始する */
    private void startAsyncTask() {
        Timber.d("startAsyncTask");
        // The request carries the same three ids that form the read-marker key.
        BookPlayParamRequestBean requestBean = new BookPlayParamRequestBean();
        requestBean.setContents_id(mContentId);
        requestBean.setComposed_contents_id(mComposedContentsId);
        requestBean.setBook_story_resid(mBookStoryResId);

        // A new task is created on every call and kept, so onDestroy cancels the latest one.
        mBookPlayParamTask = new BookPlayParamTask();
        // Results come back through bookPlayParamOnResponse, bookPlayParamOnException or
        // bookPlayParamOnMentenance.
        mBookPlayParamTask.setListener(this);
        mBookPlayParamTask.execute(requestBean);
    }

    @Override
    public void bookPlayParamOnResponse(BookPlayParamResponseBean responseBean) {
        Timber.d("bookPlayParamOnResponse");
        try {
            // A missing response or an empty page list closes the screen with the failure message.
            // An exception from getData reaches the same message through the catch below.
            if (responseBean == null || responseBean.getData().getBook_res_info() == null
                    || responseBean.getData().getBook_res_info().length == 0) {
                returnDetailActivity(msgBook_failed_get_data);
                return;
            }

            mResponse = responseBean;
            // The page count sizes the per-page arrays and the seek bar maximum.
            maxPageCount = mResponse.getData().getBook_res_info().length;

            // Fresh arrays are made for every response, so a next story starts with no flags,
            // bitmaps or rectangles from the previous one.
            mPageLoadFlagList = new boolean[maxPageCount];
            mImageBitmapList = new Bitmap[maxPageCount];
            mRectList = new Rect[maxPageCount];
            Arrays.fill(mPageLoadFlagList, false);

            // サーバで持つ綴じ方向の情報を保持する（0のとき右開き）
            isBindingRight = mResponse.getData().getBind_direction() == 0 ? true : false;

            // 綴じ方向をViewPagerとシークバーにセットする
            mViewPager.setBindingRight(this.isBindingRight);
            // The pager and the seek bar are given the same binding direction, so both read in the
            // same direction.
            mSeekBarView.setBindingRight(this.isBindingRight);

            // コレクションボタンフラグの更新
            collectionAbleFlag = mResponse.getData().getCollectionable();

            // Reapplies visibility now that the response has set collectionAbleFlag.
            changeCollectionButtonVisibility();

            // 次のお話データ回遊用データセット
            nextStoryInfo = null;
            // End-of-book swiping is enabled only when next-story info with a contents id exists.
            // Otherwise the listener is removed, so a previous story's next-story info cannot
            // trigger.
            if (mResponse.getData().getNext_story_info() != null
                    && mResponse.getData().getNext_story_info().getContents_id() != null) {
                nextStoryInfo = mResponse.getData().getNext_story_info();
                mViewPager.setOnEndPageSwipeListener(onEndPageSwipeListener);
            } else {
                mViewPager.setOnEndPageSwipeListener(null);
            }

            if (Util.isPortrait(BookPlayerActivity.this)) {
                BookPortPagerAdapter portAdapter = new BookPortPagerAdapter(getSupportFragmentManager(),
                        mResponse.getData().getBook_res_info(), BookPlayerActivity.this, this.isBindingRight);

                // ビュー再生成を行うため
                portAdapter.destroyAllItem(mViewPager);

                mViewPager.setAdapter(portAdapter);
                portAdapter.notifyDataSetChanged();
                // In portrait each position is one page, so the maximum is the page count.
                mSeekBarView.setMax(maxPageCount);
                mSeekBarView.setReadMarker(mReadMarkerPosition);

            } else {
                BookLandPagerAdapter landAdapter = new BookLandPagerAdapter(getSupportFragmentManager(),
                        mResponse.getData().getBook_res_info(), BookPlayerActivity.this, this.isBindingRight);

                // ビュー再生成を行うため
                landAdapter.destroyAllItem(mViewPager);

                mViewPager.setAdapter(landAdapter);
                landAdapter.notifyDataSetChanged();

                // In landscape each position is a spread, so 7 pages give a maximum of 4.
                int ceilMaxPageCount = (int) Math.ceil((float) maxPageCount / 2);
                mSeekBarView.setMax(ceilMaxPageCount);
                mSeekBarView.setReadMarker(mReadMarkerPosition);
                // Keeps one spread built on each side of the current one.
                mViewPager.setOffscreenPageLimit(1);
            }

            // 未読マーカー位置をセットする
            int position = mReadMarkerPosition - 1;
            // The marker is 1-based and positions are 0-based, so marker 1 opens position 0.
            mViewPager.setCurrentItem(position);
            mSeekBarView.setProgress(position);
        } catch (Exception e) {
            Timber.e(e, "bookPlayParamOnResponse");
            // Any failure during setup shows the same failure message and closes the screen.
            returnDetailActivity(msgBook_failed_get_data);
        }
    }

    @Override
    public void bookPlayParamOnException(Exception exception) {
        // Every exception closes the screen. Only an invalid-response error also sets a result.
        Timber.e(exception, "BookPlayerOnException");

        // Activity終了して絵本詳細画面に戻る
        if (exception instanceof InvalidResponseBeanException) {
            // The header message of the invalid response is preferred. The generic communication
            // message is used when it is null.
            String message = ((InvalidResponseBeanException) exception).getHeadMessage();
            if (message == null) {
                message = getString(R.string.error_message_communication);
            }
            Intent intent = new Intent();
            intent.putExtra(INTENT_API_ERROR_MESSAGE, message);
            // Result code 502 carries the message to the caller under INTENT_API_ERROR_MESSAGE.
            setResult(RESULT_CODE_BOOK_PLAYER_PARAM_ERROR, intent);
        }
        finish();
    }

    @Override
    //メンテナンス
    public void bookPlayParamOnMentenance(BaseResponseBean baseResponseBean) {
        Timber.d("bookPlayParamOnMentenance");
        // Shows the maintenance message from the response header, then closes.
        showMaintain(baseResponseBean.getHead().getMessage());
        finish();
    }

    /**
     * 表示中の領域を切り出して画像を保存する
     * 
     * @param bitmap 保存する画像のBitmap
     * @param rect 切り出す領域
     */
    private void saveBitMapImage(final Bitmap bitmap, final Rect rect) {

        // 画像を保存している間のフラグ
        isSaving = true;
        // Cancels the previous crop so that only the latest page and rectangle are being saved.
        if (mSaveImageTask != null) {
            mSaveImageTask.cancel(true);
        }
        mSaveImageTask = new AsyncTask<Object, Void, Void>() {

            @Override
            protected Void doInBackground(Object... params) {

                Bitmap bitmapCache = (Bitmap) params[0];
                Rect postion = (Rect) params[1];

                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                // The bitmap is re-encoded as a quality-100 JPEG because BitmapRegionDecoder works
                // only from encoded bytes.
                bitmapCache.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
                byte[] targetData = byteArrayOutputStream.toByteArray();

                BitmapRegionDecoder decoder = null;
                try {
                    decoder = BitmapRegionDecoder
                            .newInstance(targetData, 0, targetData.length, false);
                    // If decoding throws, bitmapCache still holds the full page bitmap, and that
                    // is what gets stored.
                    bitmapCache = decoder.decodeRegion(postion, null);

                } catch (Exception e) {
                    Timber.e(e, "saveBitMapImage");
                } finally {
                    if (decoder != null) {
                        // Releases the decoder in finally, whether or not the decode succeeded.
                        decoder.recycle();
                    }
                }

                // Stores the image as a string in preferences. The collection button decodes it
                // with Util.StringToBitMap.
                String cacheString = Util.BitMapToString(bitmapCache);
                PreferenceUtil.setBitmapString(cacheString, BookPlayerActivity.this);
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                // Runs only for a task that was not cancelled.
                isSaving = false;
            }

        }.execute(bitmap, rect);
    }

    /** 結果コードに応じて遷移を行う
     * @param requestCode リクエストコード
     * @param resultCode 結果コード
     * @param data 返ってくるデータ*/
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        Timber.d("onActivityResult() start !! : requestCode = " + "%d, resultCode = %d ", requestCode, resultCode);
        try {
            // The next-story screen returns here, either to continue with the next story or to
            // close.
            if (requestCode == REQUEST_CODE_NEXT_STORY) {
                // 次のお話画面が閉じたのでフラグ状態を戻す
                isDispNextStory = false;

                switch (resultCode) {
                    case BookNextStoryActivity.RESULT_CODE_NEXT_STORY: {
                        // Continuing replaces the content id, title and episode sales type. The
                        // composed id and story resource id are kept.
                        int nextContentsId = nextStoryInfo.getContents_id();
                        Timber.d("start next story : nextContentsId = %d ", nextContentsId);

                        // 新しいストーリーで再び呼び出す
                        mContentId = nextContentsId;

                        // 次ストーリーに必要な情報をセットする
                        mBookTitle = nextStoryInfo.getTitle();
                        mEpisodeSalesType = nextStoryInfo.getSales_type();

                        // コレクションボタンの表示状態を変更する
                        changeCollectionButtonVisibility();

                        // 始めのページから読むようにさせる
                        mReadMarkerPosition = 1;
                        // タイトルを再セットするため、シークバーの初期化を行う
                        initSeekBar();
                        // ローディングに入るようにさせる
                        startAsyncTask();

                        // The reload starts at page 1, rebuilds the seek bar for the new title and
                        // reruns startAsyncTask. Its response then replaces the arrays and the
                        // adapter.
                        break;
                    }
                    case BookNextStoryActivity.RESULT_CODE_CLOSE: {
                        // The close result closes the player too.
                        isDispNextStory = false;

                        //　画面を閉じる
                        finish();
                        break;
                    }
                }
            } else if (requestCode == REQUEST_CODE_BOOK_DIALOG) {
                // RESULT_OK from the activity started in onBookPlayerDialogFragmentResult also
                // closes the player.
                if (resultCode == Activity.RESULT_OK) {
                    finish();
                }
            }
        } catch (Exception e) {
            // Failures here, such as a missing nextStoryInfo, are only logged.
            Timber.e(e, "onActivityResult");
        }

    }

    /**
     * 最終ページからのスワイプで次のお話画面へ遷移するリスナー
     */
    private ReverseViewPager.OnEndPageSwipeListener onEndPageSwipeListener = new ReverseViewPager.OnEndPageSwipeListener() {

        @Override
        public void onEndPageSwipe() {
            // The listener is set only when next-story info exists. The guards below also stop a
            // second launch while the next-story screen is open.
            try {
                // 次のお話データが存在しない場合は何もしない
                if (nextStoryInfo == null)
                    return;

                // ガード
                if (isDispNextStory)
                    return;

                // 次のお話画面が閉じるまで次の表示はさせない
                isDispNextStory = true;

                // The next story's id, title, image, sales type and purchase state are passed
                // under these literal extra keys.
                final int contentsId = nextStoryInfo.getContents_id();
                final String title = nextStoryInfo.getTitle();
                final String imageUrl = nextStoryInfo.getImage_url();

                //Activity遷移処理
                Intent intent = new Intent(getApplicationContext(), BookNextStoryActivity.class);
                intent.putExtra("INTENT_NEXT_CONTETS_ID", contentsId);
                intent.putExtra("INTENT_TITLE", title);
                intent.putExtra("INTENT_IMAGE_URL", imageUrl);
                intent.putExtra("INTENT_NEXT_SALES_TYPE", nextStoryInfo.getSales_type());
                intent.putExtra("INTENT_NEXT_PURCHASE", nextStoryInfo.getPurchased());
                // The subscription level stays at its default of 0 until
                // getCurrentMemberStatusLevel's response arrives.
                intent.putExtra("INTENT_IS_MEMBER", currentMemberStatusLevel);
                // The result returns to onActivityResult with REQUEST_CODE_NEXT_STORY.
                startActivityForResult(intent, REQUEST_CODE_NEXT_STORY);

            } catch (Exception e) {
                Timber.e(e, "onEndPageSwipe");
            }
        }
    };

    private void getCurrentMemberStatusLevel() {
        SubscriptionStatusInAppTaskListener listener = new SubscriptionStatusInAppTaskListener() {
            @Override
            public void subscriptionStatusInAppOnResponse(SubscriptionStatusInAppResponseBean response) {
                // Level 0 is used when the response has no data or no mbtc value.
                int level = 0;
                Timber.d("subscriptionStatusInAppOnResponse: %s", response.getData() != null && response.getData().getMbtc() != null);
                if (response.getData() != null && response.getData().getMbtc() != null) {
                    level = response.getData().getMbtc();
                    Timber.d("subscriptionStatusInAppOnResponse: %s", response.getData().getMbtc());
                }
                // Stores the level that onEndPageSwipe passes to the next-story screen.
                if (currentMemberStatusLevel != level) {
                    currentMemberStatusLevel = level;
                }
            }

            @Override
            public void subscriptionStatusInAppOnException(Exception exception) {
                Timber.e(exception, "subscriptionStatusInAppOnException");
                // Errors and maintenance are shown through the base activity, and the player stays
                // open.
                showError(exception);
            }

            @Override
            public void subscriptionStatusInAppOnMentenance(BaseResponseBean responseBean) {
                Timber.d("subscriptionStatusInAppOnMentenance");
                showMaintain(responseBean);
            }
        };
        // Starts the subscription status request, with this listener receiving the result.
        RequestHelper.checkSubscriptionStatusInAppRequestBean(this, listener, null);
    }

    @Override
    public void onBookPlayerDialogFragmentResult(int reqCode, int resultCode, Intent data) {
        Timber.d("Book onBookPlayerDialogFragmentResult requestCode :: " + reqCode);
        // The dialog's intent is started as an activity. Its result comes back with
        // REQUEST_CODE_BOOK_DIALOG, and RESULT_OK closes the player. reqCode and resultCode are
        // only logged.
        startActivityForResult(data, REQUEST_CODE_BOOK_DIALOG);
    }

}
