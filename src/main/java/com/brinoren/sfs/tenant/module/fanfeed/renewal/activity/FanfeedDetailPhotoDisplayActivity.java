/*
 * Shows a full-screen pager of attachment items (pictures, video and other typed contents) passed
 * in by intent, and hands a result back to the caller when it closes. onCreate reads the
 * serialized item array, the URL array, the start position and the article keys, fills the adapter
 * and jumps to the start page. Page state lives in pageNo, lastPageNo and maxPageNo, which the
 * pager listener, the prev/next buttons and refreshDisplay all share. On each page change,
 * playback on the page being left is stopped and the new page's fragment is asked to load its
 * data. While the current video page reports itself prepared, paging, closing, back and detail
 * taps are all ignored.
 */
package com.brinoren.sfs.tenant.module.fanfeed.renewal.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.brinoren.sfs.libapi.bean.renewal.data.attachment_contents_info;
import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.app.TenantApplication;
import com.brinoren.sfs.tenant.common.ui.fragment.renewal.BaseV4Fragment;
import com.brinoren.sfs.tenant.module.base.activity.ModuleBaseCompatActivity;
import com.brinoren.sfs.tenant.module.base.util.RenewalUtil;
import com.brinoren.sfs.tenant.module.base.util.StringUtil;
import com.brinoren.sfs.tenant.module.fanfeed.customview.SmoothScrollViewPager;
import com.brinoren.sfs.tenant.module.fanfeed.renewal.adapter.FanfeedDetailPhotoDisplayPagerAdapter;
import com.brinoren.sfs.tenant.module.fanfeed.renewal.fragment.FanfeedDetailPhotoDisplayPageUserMovieFragment;
import com.brinoren.sfs.tenant.module.fanfeed.renewal.fragment.FanfeedDetailPhotoDisplayPageVodFragment;

import java.util.ArrayList;
import java.util.Arrays;

import timber.log.Timber;

/**
 * 画像表示画面
 *
 */
public class FanfeedDetailPhotoDisplayActivity extends ModuleBaseCompatActivity {

    /** 結果: 添付コンテンツ情報 */
    public static final String INTENT_RESULT_ATTACHMENT_CONTENTS_INFO = "INTENT_RESULT_ATTACHMENT_CONTENTS_INFO";
    /** 結果: 記事NO */
    public static final String INTENT_RESULT_ARTICLE_NO = "INTENT_RESULT_ARTICLE_NO";
    /** 結果: フィード種別 */
    public static final String INTENT_RESULT_FEED_TYPE = "INTENT_RESULT_FEED_TYPE";
    /** 結果: 下書き状態 */
    public static final String INTENT_RESULT_DRAFT_FLG = "INTENT_RESULT_DRAFT_FLG";

    /** 画像URL */
    public static final String INTENT_IMAGE_URLS = FanfeedDetailPhotoDisplayActivity.class.getSimpleName() + ".image_urls";

    /** コンテンツ情報 */
    public static final String INTENT_CONTENTS_INFOS = FanfeedDetailPhotoDisplayActivity.class.getSimpleName() + ".contents_infos";

    /** サムネイル位置 */
    public static final String INTENT_THUMBNAIL_POSITION = FanfeedDetailPhotoDisplayActivity.class.getSimpleName() + ".thumbnail_position";

    /** 音楽再生中フラグ */
    public static final String INTENT_MUSIC_IS_PLAYING = FanfeedDetailPhotoDisplayActivity.class.getSimpleName() + ".music_is_playing";

    /** 記事NO */
    public static final String INTENT_ARTICLE_NO = FanfeedDetailPhotoDisplayActivity.class.getSimpleName() + ".article_no";

    /** フィード種別 */
    public static final String INTENT_FEED_TYPE = FanfeedDetailPhotoDisplayActivity.class.getSimpleName() + ".feed_type";

    /** 下書き状態 */
    public static final String INTENT_DRAFT_FLG = FanfeedDetailPhotoDisplayActivity.class.getSimpleName() + ".draft_flg";

    /** イメージローダーインスタンス */
    private ImageLoader imageLoader;

    /** Pagerアダプタ */
    private FanfeedDetailPhotoDisplayPagerAdapter pagerAdapter;

    /** viewPager */
    private SmoothScrollViewPager viewPager;

    /** ページ上のコンテンツ情報 */
    private attachment_contents_info[] contentsInfos;

    /** 画像URL */
    private String[] imageUrls;

    /** サムネイル初期位置 */
    private int thumbnailPosition = 0;

    /** BGM再生中フラグ */
    private boolean IsMusicPlaying = false;

    /** 現在表示されているページ番号 */
    private int pageNo;

    /** 直前に表示していたページ番号（初期値 -1） */
    private int lastPageNo;

    /** 最大ページ番号 */
    private int maxPageNo;

    /** ページ送りボタン */
    private ViewGroup prevButtonLayout;
    /**
     * Visibility of this and prevButtonLayout is driven by dispChangePagerButton after page
     * changes and by dispChangeOnTouch on taps.
     */
    private ViewGroup nextButtonLayout;

    /** 記事NO */
    private int articleNo = 0;

    /** フィード種別 */
    private int feedType = 0;

    /** 下書き状態 */
    private int draftFlg = 0;

    /**
     * Handed to the pager in onCreate as its paging check. It answers false while the current
     * page's VOD fragment reports it is prepared, and true otherwise. The event argument is not
     * examined.
     */
    public SmoothScrollViewPager.CanScrollCheckInterface canScrollCheckInterface = new SmoothScrollViewPager.CanScrollCheckInterface() {

        @Override
        public boolean canScrollCheck(MotionEvent event) {
            boolean res = true;

            if (isNowVodPlayingPrepared()) {
                res = false;
            }

            Timber.d(" ---------------- CanScrollCheckInterface.canScrollCheck() res = " + res);
            return res;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Every setup step sits in one try that only logs, so a bad or missing extra stops the
        // remaining setup and leaves the activity open and partly built rather than crashing it.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_module_fanfeed_detail_photo_display);

            // 画像ローダーの取得
            imageLoader = ((TenantApplication) this.getApplication()).getImageLoader();

            // ActionBarを非表示にする
            getSupportActionBar().hide();

            // ActionBarの切り替えアニメーションを無効にする
            getSupportActionBar().setShowHideAnimationEnabled(false);

            // インテント取得
            Intent intent = getIntent();

            // コンテンツ情報を取得
            contentsInfos = (attachment_contents_info[]) RenewalUtil.deSerialize(intent.getByteArrayExtra(INTENT_CONTENTS_INFOS));

            // 画像のURLを取得
            imageUrls = intent.getStringArrayExtra(INTENT_IMAGE_URLS);

            // サムネイル位置を取得
            thumbnailPosition = intent.getIntExtra(INTENT_THUMBNAIL_POSITION, 0);

            // 音楽再生中フラグ取得
            IsMusicPlaying = intent.getBooleanExtra(INTENT_MUSIC_IS_PLAYING, false);

            // 記事NO取得
            articleNo = intent.getIntExtra(INTENT_ARTICLE_NO, 0);

            // フィード種別取得
            feedType = intent.getIntExtra(INTENT_FEED_TYPE, 0);

            // 下書き状態取得
            draftFlg = intent.getIntExtra(INTENT_DRAFT_FLG, 0);

            // 閉じるボタンのクリック処理
            FrameLayout layout = (FrameLayout) findViewById(R.id.fanfeed_detail_photo_display_close_layout);
            // Ignored while the current video is prepared. Otherwise it returns RESULT_OK with -1
            // stored under the request keys (INTENT_ARTICLE_NO and so on, not the INTENT_RESULT_
            // keys), which marks that nothing was chosen.
            layout.setOnClickListener(new View.OnClickListener() {
                 @Override
                 public void onClick(View v) {
                     Timber.d(" ----------------　actionBar close button click ");
                     // 動画再生準備中はタップ無効
                     if (isNowVodPlayingPrepared()) {
                         return;
                     }

                     Intent intent = new Intent();
                     // 記事NO等を格納（未選択）
                     intent.putExtra(INTENT_ARTICLE_NO, -1);
                     intent.putExtra(INTENT_FEED_TYPE, -1);
                     intent.putExtra(INTENT_DRAFT_FLG, -1);

                     // 結果を設定して画面終了
                     setResult(RESULT_OK, intent);

                     finish();
                }
            });

            // 現在のページ位置を設定
            pageNo = thumbnailPosition;

            // -1 means no page change has happened yet, so the first refreshDisplay only sets the
            // buttons and the overlay and neither stops playback nor loads page data.
            lastPageNo = -1;

            // 最大ページ番号を設定
            maxPageNo = contentsInfos.length - 1;
            // maxPageNo is length - 1, so an empty array gives -1. The array access in
            // dispContentsInfo happens before its own try, so a start position outside 0..length-1
            // throws up to the catch below and the rest of setup is skipped.
            dispContentsInfo();

            // ページ送りボタン
            prevButtonLayout = (ViewGroup)this.findViewById(R.id.fanfeed_detail_photo_display_view_prev_layout);
            prevButtonLayout.setOnClickListener(prevClickListener);
            nextButtonLayout = (ViewGroup)this.findViewById(R.id.fanfeed_detail_photo_display_view_next_layout);
            nextButtonLayout.setOnClickListener(nextClickListener);

            // ViewPager の設定
            viewPager = (SmoothScrollViewPager)findViewById(R.id.fanfeed_detail_photo_display_viewpager);
            pagerAdapter = new FanfeedDetailPhotoDisplayPagerAdapter(this.getSupportFragmentManager(), imageLoader);
            viewPager.setAdapter(pagerAdapter);

            // Keeps one page on each side of the current one alive in the pager.
            viewPager.setOffscreenPageLimit(1);
            viewPager.addOnPageChangeListener(pageChangeListener);
            viewPager.setDuration(500);
            viewPager.setEnableTouchEventFlg(true);
            viewPager.canScrollCheckInterface = canScrollCheckInterface; // ページング可能化のチェック

            //　ViewPagerの全Fragmentインスタンスを破棄
            pagerAdapter.destroyAllItem(viewPager);
            // Clears any fragments the adapter still holds before the new lists go in. A missing
            // URL extra gives null here, and Arrays.asList then throws into the outer catch.
            pagerAdapter.setData(new ArrayList(Arrays.asList(contentsInfos)), new ArrayList(Arrays.asList(imageUrls)));

            // アダプタ更新
            pagerAdapter.notifyDataSetChanged();

            //　選択ページの復元
            viewPager.setCurrentItem(pageNo);

            // pageNo already equals the target page, so an onPageSelected fired by setCurrentItem
            // leaves lastPageNo at -1. This call therefore only sets the buttons and the overlay.
            refreshDisplay();

        } catch (Exception e) {
            Timber.e(e,"");
        }
    }


    /**
     * 現在,動画再生中かつしっかりとプレパレートされているかを調べます。
     * @return true:動画再生準備済みの状態
     */
    private boolean isNowVodPlayingPrepared() {
        // Gets the current page's fragment through the adapter. Only a VOD page fragment can
        // report a prepared state; user movie, picture and any other fragments always give false.
        BaseV4Fragment targetFragment = (BaseV4Fragment)pagerAdapter.instantiateItem(viewPager, pageNo);
        int targetVodPageNo = pageNo;

        if (targetFragment != null && targetFragment instanceof FanfeedDetailPhotoDisplayPageVodFragment) {
            Timber.d("isNowVodPlayingPrepared : targetPageNo = %d", targetVodPageNo);
            return ((FanfeedDetailPhotoDisplayPageVodFragment) targetFragment).isPlayingPrepared();
        } else {
            return false;
        }
    }

    /**
     * タッチイベントの振り分け。
     *
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        // 画面表示状態の変更
        dispChangeOnTouch(e);

        //　イベントを他のViewに伝達するため super のメソッドを実行。
        return super.dispatchTouchEvent(e);
    }

    /**
     * ページ遷移後の画面を更新する
     */
    private void refreshDisplay()
    {
        // The order matters: the old page's playback is stopped first, then the buttons and the
        // overlay are redrawn, and only then does the new page's fragment load its data.
        Timber.d(" ----------------　refreshDisplay() pageNo = " + pageNo + ", lastPageNo = " + lastPageNo);

        // lastPageNo が初期状態(-1)の場合はページ遷移時の処理を行わない
        if (lastPageNo == -1) {
            dispChangePagerButton();
            dispContentsInfo();
            return;
        }

        // ページ遷移が起きているときのみ前ページの動画の再生を終了
        if (pageNo != lastPageNo) {
            // Example with swiping from page 1 to page 2: lastPageNo is 1 and pageNo is 2, so page
            // 1's player is stopped here and page 2 loads below.
            endVodPlay(lastPageNo);
        }

        dispChangePagerButton();
        dispContentsInfo();

        // ページ遷移が起きている時のみ遷移後の Fragment の表示データを取得
        if (pageNo != lastPageNo) {
            // Skipped when the page did not change, for example when prev is pressed on page 0 and
            // both values are 0, so the same fragment is not asked to reload.
            BaseV4Fragment targetFragment = (BaseV4Fragment) pagerAdapter.instantiateItem(viewPager, pageNo);
            targetFragment.getDispData();
        }
    }


    /**
     * 指定ページの動画再生を終了する
     * @param targetPageNo 対象ページ番号
     */
    private void endVodPlay(int targetPageNo) {
        // The fragment is looked up by position through the adapter. Both the VOD and the user
        // movie fragment types have their own completePlay; any other page type is left untouched.
        BaseV4Fragment targetFragment = (BaseV4Fragment) pagerAdapter.instantiateItem(viewPager, targetPageNo);

        // 遷移前の Fragment が動画だった場合は再生停止を促す
        if (targetFragment != null && targetFragment instanceof FanfeedDetailPhotoDisplayPageVodFragment) {
            Timber.d("refreshDisplay() : Vod completePlay() start : targetPageNo = %d", targetPageNo);
            ((FanfeedDetailPhotoDisplayPageVodFragment) targetFragment).completePlay();
        } else if (targetFragment != null && targetFragment instanceof FanfeedDetailPhotoDisplayPageUserMovieFragment) {
            ((FanfeedDetailPhotoDisplayPageUserMovieFragment) targetFragment).completePlay();
        }
    }


    /**
     * ViewPager のページ変更リスナー
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        // Swipes and button clicks both end here. After a button click, pageNo already equals
        // position, so the lastPageNo set by the button is kept. Example: next pressed on page 1
        // sets lastPageNo 1 and pageNo 2, then onPageSelected(2) leaves lastPageNo at 1. A swipe
        // from 1 to 2 sets lastPageNo to 1 here instead.
        @Override
        public void onPageSelected(int position) {
            try
            {
                Timber.d(" ----------------　viewpager.onPageSelected() pageNo = " + pageNo + ", position = " + position + ", maxPageNo = " + maxPageNo);

                // With a single page (maxPageNo 0), lastPageNo is never set, so it stays -1 and
                // refreshDisplay never stops or reloads anything.
                if (maxPageNo > 0 && pageNo != position) {
                    lastPageNo = pageNo;
                }

                // The position is clamped to 0..maxPageNo so that every later index into
                // contentsInfos stays in range.
                pageNo = position;
                if (pageNo < 0) {
                    pageNo = 0;
                } else if (pageNo > maxPageNo) {
                    pageNo = maxPageNo;
                }

                refreshDisplay();
            } catch (Exception e) {
                Timber.e(e,"onPageSelected");
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

    };

    /**
     * 前画像ページ送りボタン　クリックイベント
     */
    private View.OnClickListener prevClickListener = new View.OnClickListener() {

        // Blocked while a video is prepared. Pressing prev on page 0 clamps pageNo back to 0, so
        // setCurrentItem does not move the pager. Passing false makes the jump instant, with no
        // smooth scroll.
        @Override
        public void onClick(View v) {
            Timber.d(" ----------------　prevClick : pageNo = " + pageNo);

            if (isNowVodPlayingPrepared()) {
                return;
            }

            // ページ遷移後の動画の再生開始・終了を処理 するための変数設定
            if (maxPageNo > 0) {
                // Stored before the move so that onPageSelected, which then sees pageNo equal to
                // position, leaves this value for refreshDisplay to stop.
                lastPageNo = pageNo;
            }

            pageNo = pageNo - 1;
            if (pageNo < 0) {
                pageNo = 0;
            }

            viewPager.setCurrentItem(pageNo, false);
        }

    };

    /**
     * 次画像ページ送りボタン　クリックイベント
     */
    private View.OnClickListener nextClickListener = new View.OnClickListener() {

        // Mirrors prev, clamping at maxPageNo. Example with 3 pages: next on page 2 keeps pageNo
        // at 2, so the pager does not move.
        @Override
        public void onClick(View v) {
            Timber.d(" ----------------　nextClick : pageNo = " + pageNo);

            if (isNowVodPlayingPrepared()) {
                return;
            }

            if (maxPageNo > 0) {
                lastPageNo = pageNo;
            }

            pageNo = pageNo + 1;
            if (pageNo > maxPageNo) {
                pageNo = maxPageNo;
            }

            viewPager.setCurrentItem(pageNo, false);
        }

    };

    /**
     * コンテンツ詳細への遷移　クリックイベント
     * 表示中のコンテンツ情報を結果に設定して画面終了
     */
    private View.OnClickListener toContentsDetailClickListener = new View.OnClickListener() {

        // Attached to the overlay text area by dispContentsInfo. It serializes the item for the
        // current page into the result, together with the article number, feed type and draft flag
        // that came in with the intent, and then closes.
        @Override
        public void onClick(View v) {
            Timber.d(" ----------------　toContentsDetailClick ");

            if (isNowVodPlayingPrepared()) {
                return;
            }

            // A failure in serializing or building the result only logs, so the screen stays open.
            try {
                attachment_contents_info info = contentsInfos[pageNo];
                Intent intent = new Intent();

                intent.putExtra(INTENT_RESULT_ATTACHMENT_CONTENTS_INFO, RenewalUtil.serialize(info));
                intent.putExtra(INTENT_RESULT_ARTICLE_NO, articleNo);
                intent.putExtra(INTENT_RESULT_FEED_TYPE, feedType);
                intent.putExtra(INTENT_RESULT_DRAFT_FLG, draftFlg);

                setResult(RESULT_OK, intent);

                finish();
            } catch (Exception e) {
                Timber.e(e, "toContentsDetailClickListener");
            }
        }

    };


    /**
     * 画面表示状態の変更（ページボタン表示ON/OFF切替）
     */
    private void dispChangeOnTouch(MotionEvent e) {

        // Runs on every touch event before it is dispatched, but only ACTION_UP changes anything.
        // The close layout's visibility serves as the toggle state: if it is visible, all the
        // overlays are hidden; if not, they are shown again.
        ViewGroup infolayout = (ViewGroup)this.findViewById(R.id.fanfeed_detail_photo_display_info_layout);
        View infosepa = (View)this.findViewById(R.id.fanfeed_detail_photo_display_info_layout_divider);
        FrameLayout layout = (FrameLayout) findViewById(R.id.fanfeed_detail_photo_display_close_layout);
        // Looks up the same views as onCreate again and reassigns the fields.
        prevButtonLayout = (ViewGroup)this.findViewById(R.id.fanfeed_detail_photo_display_view_prev_layout);
        nextButtonLayout = (ViewGroup)this.findViewById(R.id.fanfeed_detail_photo_display_view_next_layout);

        String action = e.toString();

        // Read on every touch event, not just on ACTION_UP, so pageNo must already be a valid
        // index.
        int type = contentsInfos[pageNo].getAttachmentContentsDataType();

        // タイプ別ボタン表示重ね合わせ（文字情報付き、右上ボタン、前後ページボタン）タッチ時、表示切替処理
        if (e.getAction() == e.ACTION_UP) {
            if (View.VISIBLE == layout.getVisibility()) {
                infolayout.setVisibility(View.INVISIBLE);
                infosepa.setVisibility(View.INVISIBLE);
                layout.setVisibility(View.INVISIBLE);
                prevButtonLayout.setVisibility(View.INVISIBLE);
                nextButtonLayout.setVisibility(View.INVISIBLE);
            } else {
                // データ種別 1・15 以外は文字情報を表示
                if (type != 1 && type != 15) {
                    // Types 1 and 15 never get the text overlay, which matches the rule in
                    // dispContentsInfo.
                    infolayout.setVisibility(View.VISIBLE);
                    infosepa.setVisibility(View.VISIBLE);
                }
                layout.setVisibility(View.VISIBLE);
                // Uses the same four-way rule as dispChangePagerButton, so when the overlays
                // reappear the arrows match the page position.
                if (pageNo == 0 && pageNo == maxPageNo) {
                    prevButtonLayout.setVisibility(View.INVISIBLE);
                    nextButtonLayout.setVisibility(View.INVISIBLE);
                } else if (pageNo == 0) {
                    prevButtonLayout.setVisibility(View.INVISIBLE);
                    nextButtonLayout.setVisibility(View.VISIBLE);
                } else if (pageNo == maxPageNo) {
                    prevButtonLayout.setVisibility(View.VISIBLE);
                    nextButtonLayout.setVisibility(View.INVISIBLE);
                } else {
                    prevButtonLayout.setVisibility(View.VISIBLE);
                    nextButtonLayout.setVisibility(View.VISIBLE);
                }
            }
        }

        Timber.d(" ---------------- dispChangeOnTouch() action = " + action);
    }

    /**
     * 前後ページボタンの表示制御
     */
    private void dispChangePagerButton() {

        // Example with 3 pages (maxPageNo 2): page 0 shows only next, page 1 shows both, and page
        // 2 shows only prev. With a single page, both are hidden.
        if (pageNo == 0 && pageNo == maxPageNo) {
            prevButtonLayout.setVisibility(View.INVISIBLE);
            nextButtonLayout.setVisibility(View.INVISIBLE);
        } else if (pageNo == 0) {
            prevButtonLayout.setVisibility(View.INVISIBLE);
            nextButtonLayout.setVisibility(View.VISIBLE);
        } else if (pageNo == maxPageNo) {
            prevButtonLayout.setVisibility(View.VISIBLE);
            nextButtonLayout.setVisibility(View.INVISIBLE);
        } else {
            prevButtonLayout.setVisibility(View.VISIBLE);
            nextButtonLayout.setVisibility(View.VISIBLE);
        }
    }


    /**
     * コンテンツ情報表示処理（画像に重ね合わせる形の文字列表示情報作成）
     */
    public void dispContentsInfo() {
        // This index is outside the try below, so an out-of-range pageNo throws to the caller
        // instead of being logged here.
        attachment_contents_info info = contentsInfos[pageNo];

        try {
            int type = info.getAttachmentContentsDataType();
            ViewGroup infolayout = (ViewGroup)this.findViewById(R.id.fanfeed_detail_photo_display_info_layout);
            View infosepa = (View)this.findViewById(R.id.fanfeed_detail_photo_display_info_layout_divider);
            FrameLayout layout = (FrameLayout) findViewById(R.id.fanfeed_detail_photo_display_close_layout);

            // All three overlays are made visible on every call, which undoes a hide done by an
            // earlier tap.
            infolayout.setVisibility(View.VISIBLE);
            infosepa.setVisibility(View.VISIBLE);
            layout.setVisibility(View.VISIBLE);

            // コンテンツ詳細ボタンクリックイベント
            infolayout.setOnClickListener(toContentsDetailClickListener);

            // データ種別 1・15 の時は文字情報を表示しない
            if (type == 1 || type == 15) {
                infolayout.setVisibility(View.INVISIBLE);
                infosepa.setVisibility(View.INVISIBLE);

            } else {

                // 画像に重ね合わせるテキスト情報の作成
                String[] dispStr = new String[]{"", "", ""};

                // dispStr[0..2] feed text1..text3 in that order. Types 2, 5, 7 and 9 fill only the
                // middle line. Types 3, 6, 8 and 10 fill the composed title and the title. Types 4
                // and 11 add a third line built from the start position, as a time or as a page
                // string. Any other type leaves all three empty while the overlay stays visible.
                switch (type) {
                    case 2:
                    case 5:
                    case 7:
                    case 9:
                        dispStr[1] = info.getComposed_title();
                        break;
                    case 3:
                    case 6:
                    case 8:
                    case 10:
                        dispStr[0] = info.getComposed_title();
                        dispStr[1] = info.getTitle();
                        break;
                    case 4:
                        dispStr[0] = info.getComposed_title();
                        dispStr[1] = info.getTitle();

                        //Vod用の時間文字列を取得する
                        String timeStr = StringUtil.getVodTimeString(getApplicationContext(), info.getStart_position());
                        dispStr[2] = timeStr;

                        break;
                    case 11:
                        dispStr[0] = info.getComposed_title();
                        dispStr[1] = info.getTitle();

                        //ページ数文字列を取得する
                        String pageStr = StringUtil.getPageString(getApplicationContext(), info.getStart_position());
                        dispStr[2] = pageStr;

                        break;
                    case 12:
                    case 13:
                        // Types 12 and 13 share the rest of their branch, and this check only
                        // picks the suffix added after the nickname.
                        if (type == 12) {
                            dispStr[0] = info.getNickname() + "のプレイリスト";
                        } else {
                            dispStr[0] = info.getNickname() + "のカスタムアルバム";
                        }
                        // The composed title is followed by the detail button text taken from
                        // resources.
                        dispStr[1] = info.getComposed_title() + getResources().getString(R.string.fanfeed_detail_contents_detail_button_text);
                        break;
                    case 14:
                        dispStr[0] = info.getReplay_metadata1();
                        dispStr[1] = info.getReplay_metadata2();
                        dispStr[2] = info.getReplay_metadata3();
                        break;
                    default:
                        // その他の種別は何も表示しない
                        break;
                }

                // All three texts are written on every call, so nothing from the previous page is
                // left. For types 1 and 15 they are not reset, only hidden.
                TextView disptext1 = (TextView) this.findViewById(R.id.fanfeed_detail_photo_display_text1);
                disptext1.setText(dispStr[0]);
                TextView disptext2 = (TextView) this.findViewById(R.id.fanfeed_detail_photo_display_text2);
                disptext2.setText(dispStr[1]);
                TextView disptext3 = (TextView) this.findViewById(R.id.fanfeed_detail_photo_display_text3);
                disptext3.setText(dispStr[2]);
            }

        }
        catch(Exception e){
            Timber.e(e,"");
        }
    }

    /**
     * 本画面終了時の動作を設定する。
     */
    @Override
    public void finish() {
        super.finish();
        // Called after super.finish, so that passing 0, 0 turns off the exit animation.
        overridePendingTransition(0, 0);
    }



    /**
     * バックキー押下時
     */
    @Override
    public void onBackPressed() {
        Timber.d(" ----------------　onBackPressed() start ");

        // Back is swallowed while a video is prepared. Otherwise it returns the same -1 "nothing
        // chosen" result as the close button before the default back handling runs.
        if (isNowVodPlayingPrepared()) {
            return;
        }

        Intent intent = new Intent();

        // 記事NO等を格納（未選択）
        intent.putExtra(INTENT_ARTICLE_NO, -1);
        intent.putExtra(INTENT_FEED_TYPE, -1);
        intent.putExtra(INTENT_DRAFT_FLG, -1);

        // 結果を設定
        setResult(RESULT_OK, intent);

        super.onBackPressed();
    }

}
