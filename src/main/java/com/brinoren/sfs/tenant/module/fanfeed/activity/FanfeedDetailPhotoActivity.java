/*
 * Photo-feed variant of the official detail screen that reuses the parent's lifecycle, display and
 * click handling, with its own title layout and link-text flags. Its title setup runs the parent's
 * title setup first, then shows the detail button for USER_PHOTO feeds. It then rebinds the
 * overlay and pager controls to fields declared in this class. The options menu comes only from
 * commonAttachment.
 */
package com.brinoren.sfs.tenant.module.fanfeed.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.app.TenantApplication;
import com.brinoren.sfs.tenant.module.fanfeed.adapter.FanfeedDetailPagerAdapter;
import com.brinoren.sfs.tenant.module.fanfeed.data.FeedType;
import com.brinoren.sfs.tenant.module.fanfeed.model.FanfeedDetailModel;
import com.brinoren.sfs.tenant.module.fanfeed.model.ThumbnailsInfoModel;
import com.brinoren.sfs.tenant.module.fanfeed.widget.loopnetworkimageviewpager.LoopNetworkImageViewPager;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * Declares its own overlay, button, pager, label and URL fields; the parent's fields of the same
 * names and its private setViewPager stay separate.
 */
public class FanfeedDetailPhotoActivity extends FanfeedDetailOfficialActivity implements LoopNetworkImageViewPager.OnPageChangeListener {

    private RelativeLayout overlay;
    private ImageView closeBtn;
    private ImageView prevBtn;
    private ImageView nextBtn;

    /**
     * Package-private field that hides the parent's urls; this class's pager callbacks read this
     * one.
     */
    List<String> urls;
    private TextView page;
    private LoopNetworkImageViewPager viewPager;
    private static final String PARAM_FANFEED_DETAIL_MODEL = "fanfeed_detail_model";


    /**
     * 画面作成の為のIntent生成
     */
    public static Intent createIntent(final Context context, FanfeedDetailModel fanfeedDetailModel) {
        // Builds the intent itself, storing the model under this class's key, instead of going
        // through the attachment's createIntent as the parent does.
        Intent intent = new Intent(context, FanfeedDetailPhotoActivity.class);
        intent.putExtra(PARAM_FANFEED_DETAIL_MODEL, fanfeedDetailModel);
        return intent;
    }

    // 生存周期はActivityとする。
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Timber.d("onCreate: %s", savedInstanceState);
        // 親のonCreate(Bundle)は早い段階で呼び出す。
        super.onCreate(savedInstanceState);
    }

    /**
     *
     * カスタムレイアウト
     *
     */
    // FANFEED TITLE VIEW の SET.
    public void setupCustomTitleView(final ViewGroup customView, FanfeedDetailModel detailModel) {
        // Runs the parent's title setup and its own pager setup before anything below.
        super.setupCustomTitleView(customView, detailModel);

        // 写真フィードでは詳細ボタンを表示する。
        if (FeedType.USER_PHOTO.equals(detailModel.feedType())) {
            Button addBtn = (Button)findViewById(commonAttachment.getDetailButtonId());
            if (addBtn != null){
                addBtn.setOnClickListener(this);
                addBtn.setVisibility(View.VISIBLE);
            }
        }

        // Binds the same view ids a second time; since setOnClickListener replaces any earlier
        // listener, the click handlers in effect read this class's fields.
        setViewPager(detailModel);
    }

    private void setViewPager(FanfeedDetailModel fanfeedDetailModel){
        urls = new ArrayList<String>();
        List<ThumbnailsInfoModel> thumbnailsInfoModels = fanfeedDetailModel.thumbnailsInfo();
        // Same rule as the parent: at least two thumbnails are needed before anything is bound.
        if(thumbnailsInfoModels != null  && thumbnailsInfoModels.size() >= 2) {
            for(int i=0 ,size = thumbnailsInfoModels.size(); i<size; i++) {
                urls.add(thumbnailsInfoModels.get(i).thumbnail());
            }

            FrameLayout player_layout = (FrameLayout)findViewById(R.id.fanfeed_detail_player_layout);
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
                    // Wraps to the last page; with 5 URLs at item 0, pos becomes 4.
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
                    // Wraps to the first page; with 5 URLs at item 4, pos becomes 0.
                    int pos = viewPager.getCurrentItem() + 1;

                    if (pos >= urls.size()) {
                        pos = 0;
                    }

                    viewPager.setCurrentItem(pos);
                }
            });

            page  = (TextView)findViewById(R.id.fanfeed_detail_view_page);

            FanfeedDetailPagerAdapter adapter = new FanfeedDetailPagerAdapter(this, urls,
                    ((TenantApplication)getApplication()).getRequestQueue());

            viewPager = (LoopNetworkImageViewPager)findViewById(R.id.fanfeed_detail_view_pager);
            viewPager.setAdapter(adapter);

            page.setText("1 / " + String.valueOf(urls.size()));

            viewPager.setOnPageChangeListener(this);

            viewPager.setCurrentItem(0);
        }
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Shows the zero-based position plus one over this class's URL count.
        page.setText(String.valueOf(position + 1) + " / " + String.valueOf(urls.size()));
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }


    /**
     *
     * オプションメニュー
     *
     */
    // OPTION MENUをセット位置する場合は親のものを呼ばずに commonAttachment のものを呼び出す。
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The attachment's return value alone decides whether the menu is shown.
        return commonAttachment.onCreateOptionsMenu(menu);
    }

    @Override
    public int getCustomTitleViewLayoutResourceId() {
        // Supplies the photo title layout in place of the parent's official title layout.
        return R.layout.view_module_fanfeed_detail_photo_title;
    }

    @Override
    public boolean isShowAnyLinkText() {
        // The "any" and external link texts are off here; the internal flag keeps the parent's
        // true.
        return false;
    }

    @Override
    public boolean isShowExternalLinkText(FanfeedDetailModel detailModel) {
        return false;
    }

}
