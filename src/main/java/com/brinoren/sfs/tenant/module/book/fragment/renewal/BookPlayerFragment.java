/*
 * Shows a book as swipeable pages inside the global navigation activity. It reads its launch
 * arguments, then starts two background requests: one for the series detail and one for the play
 * parameters. When the page list arrives, it fills a portrait or a landscape ViewPager. Page
 * changes and seek-bar moves keep mCurrentPage, the seek bar and a stored read marker in step.
 * Each loaded page's bitmap and visible rect go into three arrays indexed by page, and the visible
 * region of the page on screen is cropped and stored as a preference string, which the collection
 * button reads back. The action bar and navigation layout are hidden while the viewer is built and
 * shown again on detach or on a failed load.
 */
package com.brinoren.sfs.tenant.module.book.fragment.renewal;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.brinoren.sfs.libapi.bean.renewal.data.collection_info;
import com.brinoren.sfs.libapi.bean.request.BookPlayParamRequestBean;
import com.brinoren.sfs.libapi.bean.request.BookSeriesDetailRequestBean;
import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;
import com.brinoren.sfs.libapi.bean.response.BookPlayParamResponseBean;
import com.brinoren.sfs.libapi.bean.response.BookSeriesDetailResponseBean;
import com.brinoren.sfs.libapi.task.BookPlayParamTask;
import com.brinoren.sfs.libapi.task.BookSeriesDetailTask;
import com.brinoren.sfs.libapi.task.listener.BookPlayParamTaskListener;
import com.brinoren.sfs.libapi.task.listener.BookSeriesDetailTaskListener;
import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.app.TenantApplication;
import com.brinoren.sfs.tenant.app.activity.renewal.GlobalNaviActivity;
import com.brinoren.sfs.tenant.common.helper.ResourceHelper;
import com.brinoren.sfs.tenant.common.ui.customview.NoImageCache;
import com.brinoren.sfs.tenant.common.ui.fragment.renewal.BaseV4Fragment;
import com.brinoren.sfs.tenant.module.SfsModuleManager;
import com.brinoren.sfs.tenant.module.SfsModuleSignature;
import com.brinoren.sfs.tenant.module.book.OnBookLoadListener;
import com.brinoren.sfs.tenant.module.book.adapter.BookLandPagerAdapter;
import com.brinoren.sfs.tenant.module.book.adapter.BookPortPagerAdapter;
import com.brinoren.sfs.tenant.module.book.util.PreferenceUtil;
import com.brinoren.sfs.tenant.module.book.util.Util;
import com.brinoren.sfs.tenant.module.book.view.BookSeekBarView;
import com.brinoren.sfs.tenant.module.book.view.HoldableViewPager;
import com.brinoren.sfs.tenant.module.book.view.ObservableNetworkImageView;
import com.brinoren.sfs.tenant.module.book.view.ZoomImageView;
import com.brinoren.sfs.tenant.module.exception.ModuleNotLoadedException;
import com.brinoren.sfs.tenant.module.fanfeed.common.ActivityLinker;
import com.brinoren.sfs.tenant.module.fanfeed.renewal.activity.FanfeedDetailIineListActivity;
import com.brinoren.sfs.tenant.module.vod.renewal.customview.HorizontalUserIconListView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;

import timber.log.Timber;

/**
 * 複数画面遷移で使う１つのActivity内で使うFragment
 *
 */
public class BookPlayerFragment extends BaseV4Fragment implements BookPlayParamTaskListener, BookSeekBarView.OnProgressChangeListener, ZoomImageView.OnSingleTapListener, OnBookLoadListener, ZoomImageView.OnMatrixChangeListener {
    public static String FRAGMENT_TAG = BookPlayerFragment.class.getSimpleName();
    public final static String ARG_PARAM_HASH_TAG_ID = BookPlayerFragment.class.getName()+".hash_tag_id";
    /**
     * Keys are prefixed with the fully qualified class name, so they are unlikely to clash with
     * other keys in the same Bundle or Intent.
     */
    public final static String INTENT_CONTENT_ID = BookPlayerFragment.class.getName() + ".mContentId";
    public final static String INTENT_COMPOSED_CONTENTS_ID = BookPlayerFragment.class.getName() + ".mComposedContentsId";
    public final static String INTENT_BOOK_STORY_RES_ID = BookPlayerFragment.class.getName() + ".mBookStoryResId";
    public final static String INTENT_BOOK_TITLE = BookPlayerFragment.class.getName() + ".mBookTitle";
    public final static String INTENT_BOOK_NAME = BookPlayerFragment.class.getName() + ".mBookName";
    /**
     * Request code checked in onActivityResult; the posting dialog is shown only when it matches
     * and the result code is 1.
     */
    public static int RESULT_POSTING = 1001;

    private Activity mActivity;
    /**
     * Inflated layout root; every setup step in onCreateView looks up views through it, so it must
     * be assigned first.
     */
    private View rootView;
    /**
     * Host activity cast in onCreate; hosting this fragment in any other activity type throws
     * ClassCastException there.
     */
    private GlobalNaviActivity globalNaviActivity;

    /** 起動パラメータ：コンテンツＩＤ */
    private Integer mContentId;
    /** 起動パラメータ：コンポーズドコンテンツＩＤ  */
    private Integer mComposedContentsId;
    /** 起動パラメータ：書籍ストーリーリソースＩＤ */
    private String mBookStoryResId;

    private String mBookTitle;
    private String mBookName;

    /**
     * Play-parameter response; null until bookPlayParamOnResponse runs, and the length of its
     * book_res_info array sizes the per-page arrays.
     */
    private BookPlayParamResponseBean mResponse;
    /** API前の初回表示用既読栞ポジション */
    private int mReadMarkerPosition;

    /** ブックデータ */
    private Bitmap[] mImageBitmapList;
    /**
     * True at a page index once that page's image has loaded; in portrait, flagReset clears every
     * entry outside the current page and its two neighbours.
     */
    private boolean[] mPageLoadFlagList;

    /**
     * Visible region of each page as reported by ZoomImageView; used as the crop rectangle when
     * saving the shown image.
     */
    private Rect[] mRectList;

    /**
     * Whichever of the two pagers matched the orientation when the view was created.
     */
    private HoldableViewPager mViewPager;

    private BookSeekBarView mSeekBarView;
    private boolean isVisible;
    private NetworkImageView trackImageNetworkImageView;

    /** ロード中flag */
    private boolean isLoading;
    /** 処理中保持用 **/
    private boolean isSaving;
    /**
     * Both API tasks are kept so onDestroy can cancel them.
     */
    private BookPlayParamTask mBookPlayParamTask;
    private BookSeriesDetailTask mBookSeriesDetailTask;
    private RequestQueue requestQueue;

    /**
     * Latest crop-and-save task; starting a new save or selecting another page cancels it, so an
     * older page's crop does not replace the newer one.
     */
    private AsyncTask mSaveImageTask;

    /**  フラグメント切り替え時の場所特定キー */
    public final int ACTIVE_GLOBAL_NAVI_BUTTON_ID = R.id.contents_button_layout;

    private ImageLoader imageLoader;

    /**
     * Single taps on a page have no effect in this viewer.
     */
    @Override
    public void onSingleTap() {
    }

    /**
     * Pager position, not always a page index: in landscape it counts two-page spreads. Written by
     * onPageSelected and onProgressChange, and compared with loaded view ids in onLoadFinish.
     */
    private int mCurrentPage = 0;
    private ImageLoader.ImageCache imageCache = new NoImageCache();
    private HorizontalUserIconListView huiList;
    private Bitmap test;
    /**
     * Filled from the series detail response; mBookEpisode is the first episode whose contents id
     * equals mContentId and stays null when none matches.
     */
    private BookSeriesDetailResponseBean.BookSeriesDetailInfo mBookSeriesDetailInfo;
    private BookSeriesDetailResponseBean.BookEpisodeListInfo mBookEpisode;

    private BookSeriesDetailResponseBean.BookEpisodeListInfo[] mBookEpisodeListInfo;

    /**
     * Packs the launch values into the fragment arguments, which onCreate reads back; values
     * passed this way are kept when the system re-creates the fragment.
     */
    public static BookPlayerFragment createInstance(
            int contentId, int composedContentsId, String bookStoryResId, String bookTitle, String bookName) {
        Bundle args = new Bundle();
        BookPlayerFragment instance = new BookPlayerFragment();
        args.putInt(INTENT_CONTENT_ID, contentId);
        args.putInt(INTENT_COMPOSED_CONTENTS_ID, composedContentsId);
        args.putString(INTENT_BOOK_STORY_RES_ID, bookStoryResId);
        args.putString(INTENT_BOOK_TITLE, bookTitle);
        args.putString(INTENT_BOOK_NAME, bookName);
        instance.setArguments(args);
        return instance;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing int keys fall back to -1. With no arguments at all, the Integer fields stay null
        // and createPreferencesKey would fail to unbox them in onCreateView, so instances need to
        // come from createInstance.
        if (getArguments() != null) {
            mContentId = getArguments().getInt(INTENT_CONTENT_ID, -1);
            mComposedContentsId = getArguments().getInt(INTENT_COMPOSED_CONTENTS_ID, -1);
            mBookStoryResId = getArguments().getString(INTENT_BOOK_STORY_RES_ID);
            mBookTitle = getArguments().getString(INTENT_BOOK_TITLE);
            mBookName = getArguments().getString(INTENT_BOOK_NAME);
        }
        this.globalNaviActivity = (GlobalNaviActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        Log.d(getClass().toString(), "onCreate()");
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.activity_module_book_player, container, false);

        isVisible = true;
        // モジュールが読み込まれているか確認する（未読み込みの場合はログ出力のみ）
        checkModuleLoaded();

        // Uses the application-wide Volley queue rather than creating one per fragment.
        this.requestQueue = ((TenantApplication)getActivity().getApplication()).getRequestQueue();
        imageCache = new NoImageCache();
        imageLoader = new ImageLoader(requestQueue, imageCache);

        // 既読済みプリファレンス取得
        initReadMarkerPosition();

        // 書籍ビューアーセッティング
        initBookPlayerSetting();

        // スライドバー初期設定
        initSeekBar();

        // Viewペーサー初期設定
        initViewPager();

        // 書籍ダウンロード
        getBookDetailData();
        // Runs after the seek bar and pager exist and after mReadMarkerPosition is set, because
        // bookPlayParamOnResponse configures both views and jumps to that marker. The
        // series-detail request above runs independently, and either may finish first.
        startAsyncTask();

        // リスナー
        setListeners();
    
        // Analytics label built from the launch values, e.g. composed id 30 and content id 12 give
        // "書籍/30/<name>/12/<title>/再生".
        globalNaviActivity.sendAnalytics("書籍/" + mComposedContentsId + "/" + mBookName + "/" +
                mContentId + "/" + mBookTitle + "/再生");

        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Shows the action bar and navigation layout again when leaving the viewer.
        endBookPlayerSetting();
    }

    @Override
    public int getActiveGlobalNaviButtonId(){
        return ACTIVE_GLOBAL_NAVI_BUTTON_ID;
    }

    /**
     * A missing book module is only logged; the viewer still goes on loading.
     */
    private void checkModuleLoaded() {
        SfsModuleManager manager = SfsModuleManager.getInstance();
        try {
            manager.isLoadedWithException(SfsModuleSignature.Book);
        } catch (ModuleNotLoadedException e) {
            e.printStackTrace();
        }
    }

    private void setListeners() {

        // The button reads back the crop that saveBitMapImage stored last, decodes it off the main
        // thread, and passes it to the clipping dialog together with this book's ids and titles.
        rootView.findViewById(R.id.book_player_add_collection).setOnClickListener(new View.OnClickListener() {
            private AsyncTask mCollectionBookTask;

            @Override
            public void onClick(View v) {

                // The ids are copied into task fields when the click happens, so later changes to
                // the fragment fields do not affect this request.
                mCollectionBookTask = new AsyncTask<Object, Void, Void>() {
                    Bitmap mBookImageBitmap;
                    String bitmapString;
                    int composedContentsId = mComposedContentsId;
                    int contentsId = mContentId;
                    int playListId = -1;
                    int colectionKind = collection_info.COLLECTION_KIND_CLIPPING;

                    protected void onPreExecute() {
                        showProgressDialog(ResourceHelper.getString(getActivity(), R.string.iab_check_subscription_progress));
                    }

                    @Override
                    protected Void doInBackground(Object... params) {
                        // Reading the preference and decoding the bitmap run on the background
                        // thread to keep the main thread responsive.
                        bitmapString = PreferenceUtil.getBitmapString(getActivity());
                        mBookImageBitmap = Util.StringToBitMap(bitmapString);
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void aVoid) {
                        // The page number is mCurrentPage + 1, a 1-based number, e.g. pager
                        // position 0 is reported as 1.
                        super.onPostExecute(aVoid);
                        // 登録完了ダイアログを表示する
                        dispAddCompCollectionDialog(colectionKind, composedContentsId, mBookName, contentsId,
                                mBookTitle, 0, -1, -1, mCurrentPage + 1, mBookImageBitmap, null);
                    }
                }.execute();
            }
        });
    }

    /**
     * Opens the like list for this content, passing mContentId as the contents id extra.
     */
    private View.OnClickListener iineListClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(getActivity(), FanfeedDetailIineListActivity.class);
            intent.putExtra(FanfeedDetailIineListActivity.INTENT_PARAM_CONTENTS_ID, mContentId);
            startActivity(intent);
        }
    };

    private void initSeekBar() {
        mSeekBarView = (BookSeekBarView) rootView.findViewById(R.id.book_player_seek_bar);
        mSeekBarView.setOnProgressChangeListener(this);
        TextView textView = (TextView)mSeekBarView.findViewById(R.id.book_player_title);
        textView.setText(mBookName);
    }

    private void initViewPager() {
        HoldableViewPager portViewPager = (HoldableViewPager) rootView.findViewById(R.id.book_player_port_viewpager);
        HoldableViewPager landViewPager = (HoldableViewPager) rootView.findViewById(R.id.book_player_land_viewpager);
        // The orientation is checked once here. Only the matching pager is shown, and all later
        // paging goes through mViewPager.
        mViewPager = Util.isPortrait(globalNaviActivity) ? portViewPager : landViewPager;

        portViewPager.setVisibility(Util.isPortrait(globalNaviActivity) ? View.VISIBLE : View.GONE);
        landViewPager.setVisibility(!Util.isPortrait(globalNaviActivity) ? View.VISIBLE : View.GONE);

        // ViewPagerアダプター設定
        mViewPager.setAdapter(null);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Stops a pending crop of the previous page before this page's crop can start.
                if(mSaveImageTask!=null) {
                    mSaveImageTask.cancel(true);
                }

                mCurrentPage = position;
                if (mSeekBarView != null) {
                    mSeekBarView.setProgress(position);
                }
                // In portrait, bitmaps away from the new page are dropped first. If the new page
                // is already loaded, its crop is saved now; otherwise onLoadFinish saves it when
                // the image arrives, because the id then equals mCurrentPage.
                if (Util.isPortrait(globalNaviActivity)) {
                    flagReset(position);
                    if (mPageLoadFlagList != null && mImageBitmapList != null && mRectList != null) {
                        if (mPageLoadFlagList[position]) {
                            saveBitMapImage(mImageBitmapList[mCurrentPage], mRectList[mCurrentPage]);
                        }
                    }
                    // The read marker is stored 1-based, e.g. position 4 is saved as 5, and
                    // initReadMarkerPosition plus the jump in bookPlayParamOnResponse turn it back
                    // into item 4.
                    PreferenceUtil.setReadMarker(globalNaviActivity, createPreferencesKey(), position + 1);
                } else {
                    // Spread p begins at page 2p+1, so position 2 stores marker 5. On reopen in
                    // landscape, ceil(5 / 2) = 3 gives item 2 again.
                    int curPos =  (position * 2) + 1;
                    PreferenceUtil.setReadMarker(globalNaviActivity, createPreferencesKey(), curPos);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                System.out.println(mCurrentPage);
            }
        });

    }

    /**
     * Cancels every task this fragment started that may still be running: both API requests and
     * the latest crop save.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(getClass().toString(), "onDestroy()");
        if (mBookPlayParamTask != null) {
            mBookPlayParamTask.cancel(true);
        }
        if (mBookSeriesDetailTask != null) {
            mBookSeriesDetailTask.cancel(true);
        }

        if(mSaveImageTask !=null){
            mSaveImageTask.cancel(true);
        }
    }

    /**
     * 初回表示既読ポジションセット
     */
    private void initReadMarkerPosition() {
        // The stored value is a 1-based page number. Landscape converts it to a 1-based spread
        // number, e.g. marker 5 or 6 gives ceil(2.5) = 3 or 3.
        mReadMarkerPosition = PreferenceUtil.getReadMarker(globalNaviActivity, createPreferencesKey());
        if (Util.isLandScape(globalNaviActivity)) {
            mReadMarkerPosition = (int)Math.ceil(mReadMarkerPosition / 2f);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onProgressChange(int cur) {
        // Moving the pager also fires onPageSelected when the item changes, which updates the read
        // marker and the saved crop.
        mViewPager.setCurrentItem(mCurrentPage = cur);
    }

    /**
     * Visibility is set before the animation starts, and fill-after keeps the animation's end
     * alpha after it finishes.
     */
    private void fadeInAnimation(View view) {
        view.setVisibility(View.VISIBLE);
        Animation anim = AnimationUtils.loadAnimation(globalNaviActivity, R.anim.book_player_fade_in_alpha_animation);
        anim.setFillAfter(true);
        anim.setFillEnabled(true);
        view.setAnimation(anim);
    }

    private void fadeOutAnimation(View view) {
        view.setVisibility(View.GONE);
        Animation anim = AnimationUtils.loadAnimation(globalNaviActivity, R.anim.book_player_fade_out_alpha_animation);
        anim.setFillAfter(true);
        anim.setFillEnabled(true);
        view.setAnimation(anim);
    }


    @Override
    public void onLoadFinish(ObservableNetworkImageView image) {
        Log.d(getClass().toString(), "onLoadFinish");
        int id = image.getId();

        ZoomImageView zm = (ZoomImageView) image;
        BitmapDrawable drawable = (BitmapDrawable) image.getDrawable();
        Bitmap bitmap = drawable.getBitmap();

        if (mPageLoadFlagList != null) {
            mPageLoadFlagList[id] = true;
        } else {
            mPageLoadFlagList = new boolean[mResponse.getData().getBook_res_info().length];
        }

        if (this.mImageBitmapList != null) {
            this.mImageBitmapList[id] = bitmap;
        } else {
            this.mImageBitmapList = new Bitmap[mResponse.getData().getBook_res_info().length];
        }

        if (this.mRectList != null) {
            this.mRectList[id] = zm.getRect();
        }

        // This is where the crop is saved for a page that was selected before its image had
        // loaded.
        if (mCurrentPage == id) {
            saveBitMapImage(bitmap, zm.getRect());
        }
    }

    @Override
    public void OnMatrixChange(ZoomImageView zoomImage) {
        Rect r = zoomImage.getRect();
        if (Util.isLandScape(globalNaviActivity)) {
            if (r.left > 0 || r.right + 1 <= zoomImage.getDrawable().getIntrinsicWidth()) {
                mViewPager.setSwipeHold();
            }

        } else {
            if (zoomImage.getRect() == null || mImageBitmapList == null || mRectList == null) {
                return;
            }

            if (r.top > 0 || r.bottom + 1 <= zoomImage.getDrawable().getIntrinsicHeight()) {
                mViewPager.setSwipeHold();
            }

            int id = zoomImage.getId();

            // Ignores views whose id lies beyond the page count of the current response.
            if (id > mRectList.length - 1) {
                return;
            }
            mRectList[id] = r;
            if (mImageBitmapList[id] != null) {
                saveBitMapImage(mImageBitmapList[id], r);
            }
        }
    }

    /**
     * Keeps only position-1 to position+1, e.g. at position 5 only indices 4, 5 and 6 keep their
     * bitmaps, so memory use stays near three pages.
     */
    private void flagReset(int position) {
        if (mPageLoadFlagList == null) {
            return;
        }

        for (int i = 0; i < mPageLoadFlagList.length; i++) {
            if ((position - 1) > i || (position + 1) < i) {
                mPageLoadFlagList[i] = false;
                mImageBitmapList[i] = null;
            }
        }
    }

    // 2つのIDは数値として加算してからリソースIDと連結する
    private String createPreferencesKey() {
        // For example, content id 12, composed id 30 and resource id "abc" give the key "42abc".
        return mContentId.intValue() + mComposedContentsId.intValue() + mBookStoryResId;
    }

    /**
     * 書籍詳細情報取得
     */
    private void getBookDetailData() {
        BookSeriesDetailRequestBean request = new BookSeriesDetailRequestBean();
        request.setContents_id(mComposedContentsId);

        BookSeriesDetailTask task = mBookSeriesDetailTask = new BookSeriesDetailTask();
        task.setListener(new BookSeriesDetailTaskListener() {
            @Override
            public void bookSeriesDetailOnResponse(BookSeriesDetailResponseBean body) {
                if(body==null||body.getData()==null||body.getData().getBook_episode_list_info()==null){
                    return;
                }

                if(body.getData().getBook_episode_list_info().length == 0){
                    getFragmentManager().popBackStack();
                }
                mBookSeriesDetailInfo = body.getData().getBook_series_detail_info();

                mBookEpisodeListInfo = body.getData().getBook_episode_list_info();

                // Integer equals compares the values, and the first matching episode wins.
                for (Integer i = 0; mBookEpisodeListInfo.length > i ; i++) {
                    BookSeriesDetailResponseBean.BookEpisodeListInfo episodeInfo = mBookEpisodeListInfo[i];
                    if (episodeInfo.getContents_id().equals(mContentId)){
                        mBookEpisode = mBookEpisodeListInfo[i];
                        break;
                    }
                }
            }

            @Override
            public void bookSeriesDetailOnException(Exception e) {
                getFragmentManager().popBackStack();
            }

            @Override
            public void bookSeriesDetailOnMentenance(BaseResponseBean head) {
                getFragmentManager().popBackStack();
            }
        });
        task.execute(request);
    }

    /**
     * 書籍データ取得
     */
    private void startAsyncTask() {
        // Stays true until one of the three play-parameter callbacks clears it.
        isLoading = true;

        BookPlayParamRequestBean request = new BookPlayParamRequestBean();
        request.setContents_id(mContentId);
        request.setComposed_contents_id(mComposedContentsId);
        request.setBook_story_resid(mBookStoryResId);

        mBookPlayParamTask = new BookPlayParamTask();
        mBookPlayParamTask.setListener(this);
        mBookPlayParamTask.execute(request);

    }
    
    @Override
    public void bookPlayParamOnResponse(BookPlayParamResponseBean body) {
        isLoading = false;
        // A null body or an empty page list stops here, so no adapter or arrays are set up.
        if (body == null || body.getData().getBook_res_info().length == 0) {
            returnDetailActivity();
            return;
        }
        mResponse = body;

        // Fresh arrays sized to the page count replace any earlier ones, so a page index is always
        // within range for this response.
        int maxcount = mResponse.getData().getBook_res_info().length;
        mPageLoadFlagList = new boolean[maxcount];
        mImageBitmapList = new Bitmap[maxcount];
        mRectList = new Rect[maxcount];

        Arrays.fill(mPageLoadFlagList, false);

        // Portrait has one page per item; landscape has one spread per item, e.g. 7 pages give
        // ceil(3.5) = 4 items. Both then jump to mReadMarkerPosition - 1, the 0-based item, e.g.
        // portrait marker 5 opens item 4.
        if (Util.isPortrait(globalNaviActivity)) {
            mViewPager.setAdapter(new BookPortPagerAdapter(getFragmentManager(), mResponse.getData().getBook_res_info(), this));
            mSeekBarView.setMax(maxcount);
            mSeekBarView.setReadMarker(mReadMarkerPosition);
        } else {
            mViewPager.setAdapter(new BookLandPagerAdapter(getFragmentManager(), mResponse.getData().getBook_res_info(), this));
            int landMaxCount = (int)Math.ceil(maxcount / 2f);
            mSeekBarView.setMax(landMaxCount);
            mSeekBarView.setReadMarker(mReadMarkerPosition);
            mViewPager.setOffscreenPageLimit(1);
        }

//      既読済みのポジションへ移動。 imageloadリスナーでキャッシュ。
        mViewPager.setCurrentItem(mReadMarkerPosition - 1);
    }

    @Override
    public void bookPlayParamOnException(Exception e) {
        // Logs the failure, shows the error and restores the action bar and navigation layout; the
        // pager keeps its null adapter.
        Timber.e(e,"BookPlayerOnException");
        isLoading = false;
        showError(e);
        endBookPlayerSetting();
    }

    @Override
    public void bookPlayParamOnMentenance(BaseResponseBean head) {
        // Shows the server's maintenance message, then restores the normal screen chrome as on
        // failure.
        showMaintain(head.getHead().getMessage());
        isLoading = false;
        endBookPlayerSetting();
    }

    private void returnDetailActivity(){

    }

    /**
     * 表示ビットマップ保存
     * @param imageBitmap
     * @param rect
     */
    private void saveBitMapImage(final Bitmap imageBitmap, final Rect rect) {
        this.isSaving = true;
        if(mSaveImageTask !=null){
            mSaveImageTask.cancel(true);
        }

        mSaveImageTask = new AsyncTask<Object, Void, Void>() {

            @Override
            protected Void doInBackground(Object... params) {
                Bitmap imageBitmap = (Bitmap)params[0];
                Rect rect = (Rect)params[1];
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                // The bitmap is compressed to an in-memory JPEG at quality 100 so
                // BitmapRegionDecoder can decode just the visible rect from those bytes.
                imageBitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                byte[] byteArray = stream.toByteArray();
                try {
                    // If building the decoder throws IOException, the full uncropped bitmap is
                    // stored instead.
                    imageBitmap = BitmapRegionDecoder.newInstance(byteArray, 0, byteArray.length, false).decodeRegion(rect, null);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                String bitmapString = Util.BitMapToString(imageBitmap);
                // The preference holds only the latest crop; the collection button reads it back.
                PreferenceUtil.setBitmapString(bitmapString, globalNaviActivity);
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                isSaving = false;
            }
        }.execute(imageBitmap, rect);
        
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both listener callbacks do nothing, so the dialog is shown only for its own effect.
        if(requestCode == RESULT_POSTING && resultCode == 1){
    
//        投稿画面から戻ってきた時もCTFダイアログを出す
            ActivityLinker activityLinker = new ActivityLinker();
            activityLinker.setDialogEndListener(new ActivityLinker.OnDialogEndListener() {
        
                @Override
                public void onList() {
                }
        
                @Override
                public void onClose() {
                }
            });
            activityLinker.showDialogAfterFCTPost(globalNaviActivity);
        }
    }

    // 書籍ビューアー用設定
    private void initBookPlayerSetting() {
        // ホーム画面のGNを非表示にする。
        getActivity().findViewById(R.id.globalnavi_layout).setVisibility(View.GONE);
        // アクションバーを隠す
        ActionBar actionBar = globalNaviActivity.getSupportActionBar();
        // Animation is turned off so the bar disappears at once; endBookPlayerSetting reverses
        // both steps.
        actionBar.setShowHideAnimationEnabled(false);
        actionBar.hide();
    }

    // ビューアー終了時用設定
    private void endBookPlayerSetting() {
        // ホーム画面のGNを表示する
        ActionBar actionBar = globalNaviActivity.getSupportActionBar();
        // Animation is turned off so the bar appears at once, matching how it was hidden.
        actionBar.setShowHideAnimationEnabled(false);

        actionBar.show();
        getActivity().findViewById(R.id.globalnavi_layout).setVisibility(View.VISIBLE);
    }
}
