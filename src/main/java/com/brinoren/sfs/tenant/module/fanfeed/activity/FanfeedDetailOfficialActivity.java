/*
 * Drives the fan-feed detail screen for official posts, shows the post's images and title, and
 * opens a content screen that depends on the feed type. Each lifecycle callback, click and
 * activity result is first handed to commonAttachment, which also supplies the detail button id.
 * The attachment calls back into the setup methods with the detail model. The display setup fills
 * a photo grid and decides whether the detail button shows. The title setup sets the title, then
 * builds a looping image pager with overlay, previous/next controls and a page label when there
 * are at least two thumbnails.
 */
package com.brinoren.sfs.tenant.module.fanfeed.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.app.TenantApplication;
import com.brinoren.sfs.tenant.common.ui.customview.NoImageCache;
import com.brinoren.sfs.tenant.module.SfsModuleManager;
import com.brinoren.sfs.tenant.module.SfsModuleSignature;
import com.brinoren.sfs.tenant.module.base.activity.ModuleBaseActivity;
import com.brinoren.sfs.tenant.module.fanfeed.activity.attachment.FanfeedDetailCommonActivityFragmentAttachment;
import com.brinoren.sfs.tenant.module.fanfeed.adapter.FanfeedDetailPagerAdapter;
import com.brinoren.sfs.tenant.module.fanfeed.customview.CustomGridView;
import com.brinoren.sfs.tenant.module.fanfeed.data.FeedType;
import com.brinoren.sfs.tenant.module.fanfeed.model.FanfeedDetailModel;
import com.brinoren.sfs.tenant.module.fanfeed.model.ThumbnailsInfoModel;
import com.brinoren.sfs.tenant.module.fanfeed.widget.loopnetworkimageviewpager.LoopNetworkImageViewPager;
import com.brinoren.sfs.tenant.module.inappbilling.SfsInappbillingModule;
import com.brinoren.sfs.tenant.module.music.activity.MusicTrackListActivity;
import com.brinoren.sfs.tenant.module.picspackage.activity.PicsPackageTopActivity;
import com.brinoren.sfs.tenant.module.vod.activity.VodDetailCompatActivity;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * Serves as the attachment's listener (layouts, setup hooks, link flags, billing module), as click
 * handler for the detail button, and as page-change listener for the pager.
 */
public class FanfeedDetailOfficialActivity extends ModuleBaseActivity
        implements FanfeedDetailCommonActivityFragmentAttachment.ICommonAttachmentListener, View.OnClickListener, LoopNetworkImageViewPager.OnPageChangeListener {

    /**
     * Shared helper that gets every lifecycle event, click, activity result and, in the photo
     * subclass, the options menu; protected so the subclass can read its detail button id.
     */
    protected final FanfeedDetailCommonActivityFragmentAttachment     commonAttachment = new FanfeedDetailCommonActivityFragmentAttachment();
    private RequestQueue requestQueue = null;
    /**
     * A new instance per activity, handed to imageLoader in onCreate, so images are not kept in an
     * application-wide cache.
     */
    private ImageLoader.ImageCache imageCache = new NoImageCache();
    private ImageLoader imageLoader;
    private LoopNetworkImageViewPager viewPager;
    private Button detailButton;
    private RelativeLayout overlay;
    private ImageView closeBtn;
    private ImageView prevBtn;
    private ImageView nextBtn;
    private SfsInappbillingModule inappbillingModule;
    /**
     * Rebuilt on every setViewPager call; the prev/next wrap logic and the page label read its
     * size.
     */
    List<String> urls;
    private TextView page;

    /**
     * Delegates to the attachment, passing this class so the intent targets this screen.
     */
    public static Intent createIntent(final Context context, FanfeedDetailModel detailModel) {
        return FanfeedDetailCommonActivityFragmentAttachment.createIntent(context, detailModel, FanfeedDetailOfficialActivity.class);
    }

    // 生存周期はActivityとする。
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Timber.d("onCreate: %s", savedInstanceState);
        // 親のonCreate(Bundle) は早い段階で呼び出す。
        super.onCreate(savedInstanceState);
        // プログレスの出力。
        showProgressDialog(getResources().getString(R.string.search_result_server_progress));
        // The attachment is bound after super.onCreate and the progress dialog, and before the
        // request queue and billing module are set up.
        commonAttachment.bindOnCreate(this, savedInstanceState);
        // リクエストキューは共有するようにする。
        requestQueue = ((TenantApplication)getApplication()).getRequestQueue();
        // イメージキャッシュは共有せず
        imageLoader = new ImageLoader(requestQueue, imageCache);
        // Fetched from the module manager singleton and cast; onCreate registers this activity and
        // is paired with onDestroy in onDestroy, while getSfsInappbillingModule returns null until
        // this line runs.
        inappbillingModule = (SfsInappbillingModule) SfsModuleManager.getInstance().getModule(SfsModuleSignature.Inappbilling);
        inappbillingModule.onCreate(this);
    }

    /**
     * Each lifecycle override here calls super first, then passes the same argument to
     * commonAttachment, so the attachment sees events in the activity's own order.
     */
    @Override
    protected void onRestoreInstanceState(final @NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        commonAttachment.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(final @NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        commonAttachment.onSaveInstanceState(outState);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        commonAttachment.onPostCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        commonAttachment.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        commonAttachment.onPause();
    }

    /**
     * 本画面で破棄するもの。
     *
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 共通クラスでの破棄。
        commonAttachment.onDestroy();
        // Billing is released after the attachment's teardown, matching the onCreate registration.
        inappbillingModule.onDestroy(this);
    }

    /**
     *
     * 画面でのイベントを実装。
     *
     */
    @Override
    public void onClick(View view) {
        // Every click reaches the attachment first, the detail button included, so its handling
        // runs before the routing below.
        commonAttachment.onClick(view);
        // Routes the detail button by feed type; for example USER_PLAYLIST opens the track list
        // with 1001 and playlist_id, while USER_MOVIE also needs hasMovieInfo() == 1, and a null
        // model or any other type does nothing here.
        if (view.getId() == R.id.fanfeed_detail_btn_category_detail) {
            FanfeedDetailModel detailModel = commonAttachment.getDetailModel();
            if (detailModel != null && detailModel.feedType() == FeedType.USER_MOVIE && detailModel.hasMovieInfo() == 1) {
                FanfeedDetailModel fanfeedDetailModel = commonAttachment.getDetailModel();
                Intent intent = new Intent(this, VodDetailCompatActivity.class);
                intent.putExtra(VodDetailCompatActivity.INTENT_ALBUM_CONTENTS_ID, fanfeedDetailModel.albumContentsId());
                intent.putExtra(VodDetailCompatActivity.INTENT_CONTENTS_ID, fanfeedDetailModel.contentsId());
                startActivity(intent);
            }else if(detailModel != null && detailModel.feedType() == FeedType.USER_PHOTO){
                // The photo case opens its screen with no extras from the model.
                Intent intent = new Intent(this, PicsPackageTopActivity.class);
                startActivity(intent);
            }else if(detailModel != null && detailModel.feedType() == FeedType.USER_MUSIC){
                FanfeedDetailModel fanfeedDetailModel = commonAttachment.getDetailModel();
                Intent intent = MusicTrackListActivity.createIntent(getApplicationContext(),1002,fanfeedDetailModel.albumContentsId());
                startActivity(intent);
            }else if(detailModel != null && detailModel.feedType() == FeedType.USER_PLAYLIST){
                FanfeedDetailModel fanfeedDetailModel = commonAttachment.getDetailModel();
                Intent intent = MusicTrackListActivity.createIntent(getApplicationContext(),1001,fanfeedDetailModel.playlist_id());
                startActivity(intent);
            }
        }
    }

    // アクティビティからのレスポンス.
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The attachment returns true when it consumed the result; only unconsumed results go on
        // to super.
        if (!commonAttachment.onActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     *
     * カスタムレイアウト
     *
     */
    // FANFEED DISPLAY VIEW の取得.
    @Override
    public int getCustomDisplayViewLayoutResourceId() {
        return R.layout.view_module_fanfeed_detail_photo_display;
    }

    // FANFEED DISPLAY VIEW の SET.
    public void setupCustomDisplayView(final ViewGroup customView, FanfeedDetailModel detailModel) {
        // Picks the image source: every thumbnailsInfo entry if the list is non-empty, else the
        // single thumbnail, else no URLs with the error drawable as the default. For example, 3
        // entries give 3 URLs and the single thumbnail is ignored.
        CustomGridView detailPhotoGridView = (CustomGridView)customView.findViewById(R.id.fanfeed_detail_photo);
        String thumbnail = detailModel.thumbnail();
        List<ThumbnailsInfoModel> thumbnailsInfoModels = detailModel.thumbnailsInfo();
        if(thumbnailsInfoModels != null  && ! thumbnailsInfoModels.isEmpty()) {
            List<String> imgUrlList = new ArrayList<>();
            for (int i = 0, size = thumbnailsInfoModels.size(); i < size; i++) {
                imgUrlList.add(thumbnailsInfoModels.get(i).thumbnail());
            }
            detailPhotoGridView.setDefaultImageResId(R.drawable.default_loading_image_background);
            detailPhotoGridView.setErrorImageResId(R.drawable.error_loading_image_background);
            detailPhotoGridView.setImageUrls(imgUrlList);
        }else if (thumbnail != null && ! thumbnail.isEmpty()) {
            List<String> imgUrlList = new ArrayList<>();
            imgUrlList.add(thumbnail);
            detailPhotoGridView.setDefaultImageResId(R.drawable.default_loading_image_background);
            detailPhotoGridView.setErrorImageResId(R.drawable.error_loading_image_background);
            detailPhotoGridView.setImageUrls(imgUrlList);
        } else {
            detailPhotoGridView.setDefaultImageResId(R.drawable.error_loading_image_background);
            detailPhotoGridView.setImageUrls(null);
        }

        // The button is looked up across the whole activity by the attachment's id, not inside
        // customView.
        detailButton = (Button) findViewById(commonAttachment.getDetailButtonId());
        if (detailButton != null) detailButton.setOnClickListener(this);

        // Shows the button only for the types onClick can route, and only while publishEndFlg is
        // false; for example USER_MUSIC with publishEndFlg true gets GONE, and unlisted types are
        // always hidden.
        if (detailModel.feedType() == FeedType.USER_MOVIE && detailModel.hasMovieInfo() == 1) {
            if (!detailModel.publishEndFlg()) {
                detailButton.setOnClickListener(this);
                detailButton.setVisibility(View.VISIBLE);
            } else {
                detailButton.setVisibility(View.GONE);
            }
        } else if (detailModel.feedType() == FeedType.USER_PHOTO) {
            if (!detailModel.publishEndFlg()) {
                detailButton.setOnClickListener(this);
                detailButton.setVisibility(View.VISIBLE);
            } else {
                detailButton.setVisibility(View.GONE);
            }
        } else if(detailModel.feedType() == FeedType.USER_MUSIC || detailModel.feedType() == FeedType.USER_PLAYLIST){
            if (!detailModel.publishEndFlg()) {
                detailButton.setOnClickListener(this);
                detailButton.setVisibility(View.VISIBLE);
            } else {
                detailButton.setVisibility(View.GONE);
            }
        } else {
            detailButton.setVisibility(View.GONE);
        }
    }

    // FANFEED TITLE VIEW の取得.
    @Override
    public int getCustomTitleViewLayoutResourceId() {
        return R.layout.view_module_fanfeed_detail_official_title;
    }

    // FANFEED TITLE VIEW の SET.
    public void setupCustomTitleView(final ViewGroup customView, FanfeedDetailModel detailModel) {
        TextView articleTitle = (TextView)customView.findViewById(R.id.fanfeed_detail_title);
        String title = detailModel.articleTitle();
        // The title layout is made visible only for a non-empty title; otherwise it keeps the
        // visibility set in the layout.
        if (title != null && ! title.isEmpty()) {
            articleTitle.setText(detailModel.articleTitle());
            customView.findViewById(R.id.fanfeed_detail_title_layout).setVisibility(View.VISIBLE);
        }

        setViewPager(detailModel);
    }


    @Override
    public boolean isShowAnyLinkText() {
        // All three link-text flags are on here; the photo subclass turns off the "any" and
        // external ones.
        return true;
    }

    @Override
    public boolean isShowInternalLinkText() {
        return true;
    }

    @Override
    public boolean isShowExternalLinkText(FanfeedDetailModel detailModel) {
        return true;
    }

    @Override
    public SfsInappbillingModule getSfsInappbillingModule() {
        return inappbillingModule;
    }

    /**
     * The pager is built only for two or more thumbnails; with fewer, urls stays empty and none of
     * the overlay or pager views get listeners.
     */
    private void setViewPager(FanfeedDetailModel fanfeedDetailModel){
        urls = new ArrayList<String>();
        List<ThumbnailsInfoModel> thumbnailsInfoModels = fanfeedDetailModel.thumbnailsInfo();
        if(thumbnailsInfoModels != null  && thumbnailsInfoModels.size() >= 2) {
            for(int i=0 ,size = thumbnailsInfoModels.size(); i<size; i++) {
                urls.add(thumbnailsInfoModels.get(i).thumbnail());
            }

            FrameLayout player_layout = (FrameLayout)findViewById(R.id.fanfeed_detail_player_layout);
            // The listener reads overlay at click time, so assigning overlay just below is early
            // enough.
            player_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    overlay.setVisibility(View.VISIBLE);
                }
            });

            overlay = (RelativeLayout)findViewById(R.id.fanfeed_detail_overlay);

            closeBtn = (ImageView)findViewById(R.id.fanfeed_detail_close_btn);
            closeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    overlay.setVisibility(View.GONE);
                }
            });

            prevBtn = (ImageView)findViewById(R.id.fanfeed_detail_view_prev);
            prevBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Wraps backwards: with 3 URLs at item 0, pos becomes -1 and then 2; this move
                    // is animated.
                    int pos = viewPager.getCurrentItem() - 1;

                    if (pos < 0) {
                        pos = urls.size() - 1;
                    }

                    viewPager.setCurrentItem(pos, true);
                }
            });

            nextBtn = (ImageView)findViewById(R.id.fanfeed_detail_view_next);
            nextBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Wraps forwards: with 3 URLs at item 2, pos becomes 3 and then 0; this uses
                    // the single-argument setCurrentItem.
                    int pos = viewPager.getCurrentItem() + 1;

                    if (pos >= urls.size()) {
                        pos = 0;
                    }

                    viewPager.setCurrentItem(pos);
                }
            });

            page  = (TextView)findViewById(R.id.fanfeed_detail_view_page);

            // The adapter takes the application's request queue directly, not this activity's
            // imageLoader.
            FanfeedDetailPagerAdapter adapter = new FanfeedDetailPagerAdapter(this, urls,
                    ((TenantApplication)getApplication()).getRequestQueue());

            viewPager = (LoopNetworkImageViewPager)findViewById(R.id.fanfeed_detail_view_pager);
            viewPager.setAdapter(adapter);

            // The label starts at "1 / N" and is updated afterwards by onPageSelected.
            page.setText("1 / " + String.valueOf(urls.size()));

            // The listener is registered before the pager is moved to item 0.
            viewPager.setOnPageChangeListener(this);

            viewPager.setCurrentItem(0);
        }
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // position is zero-based; for example position 1 of 4 URLs shows "2 / 4".
        page.setText(String.valueOf(position + 1) + " / " + String.valueOf(urls.size()));
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
