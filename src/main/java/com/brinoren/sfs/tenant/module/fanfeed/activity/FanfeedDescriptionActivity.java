/*
 * Shows a description screen that pages through image URLs on a background color, both passed in
 * the launching intent, with an OK button that closes it and a join button for in-app membership.
 * onCreate wires the buttons, reads the extras, starts the in-app billing module and requests the
 * subscription status while a progress dialog is up. The response callback sets the join button
 * from the status, builds the pages and hides the dialog, and onDestroy gives the billing module
 * its matching onDestroy.
 */
package com.brinoren.sfs.tenant.module.fanfeed.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.volley.toolbox.ImageLoader;
import com.brinoren.sfs.libapi.bean.renewal.data.special_info;
import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;
import com.brinoren.sfs.libapi.bean.response.SubscriptionStatusInAppResponseBean;
import com.brinoren.sfs.libapi.task.listener.SubscriptionStatusInAppTaskListener;
import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.app.TenantApplication;
import com.brinoren.sfs.tenant.module.SfsModuleManager;
import com.brinoren.sfs.tenant.module.SfsModuleSignature;
import com.brinoren.sfs.tenant.module.base.activity.ModuleBaseActivity;
import com.brinoren.sfs.tenant.module.fanfeed.customview.PageIndicatorView;
import com.brinoren.sfs.tenant.module.fanfeed.customview.SmoothScrollViewPager;
import com.brinoren.sfs.tenant.module.inappbilling.SfsInappbillingModule;
import com.brinoren.sfs.tenant.module.inappbilling.helper.RequestHelper;
import com.brinoren.sfs.tenant.module.renewal.contents.adapter.ContentsSpecialImagePagerAdapter;

import timber.log.Timber;

public class FanfeedDescriptionActivity extends ModuleBaseActivity implements View.OnClickListener{

    /**
     * Looked up from SfsModuleManager in onCreate and used in pairs: onCreate(this) there,
     * onDestroy(this) when the activity is destroyed.
     */
    private SfsInappbillingModule inappbillingModule;
    private final static String TAG = "DescriptionActivity";
    /**
     * 画像読み込み用
     */
    private ImageLoader imageLoader;
    /**
     * Image URLs from the launching intent; the response handler sizes the page array by its
     * length, so callers are expected to supply this extra.
     */
    private String[] appstartImages = null;
    /**
     * Color string from the intent in #RRGGBB form, parsed by makeColor once the status response
     * arrives.
     */
    private String backgroundColor = "";

    /**
     * インテントデータ
     */
    public static final String INTENT_APP_START_IMAGES = FanfeedDescriptionActivity.class.getSimpleName()+".appstart_images";
    /**
     * Extra keys are the simple class name plus a suffix, giving
     * FanfeedDescriptionActivity.appstart_images and FanfeedDescriptionActivity.background_color.
     */
    public static final String INTENT_BG_COLOR = FanfeedDescriptionActivity.class.getSimpleName()+".background_color";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_module_fanfeed_description);
        // Must follow setContentView, because it finds the buttons in the inflated layout to
        // attach click handling.
        initObjects();
        Intent intent = getIntent();
        appstartImages = intent.getStringArrayExtra(INTENT_APP_START_IMAGES);
        backgroundColor = intent.getStringExtra(INTENT_BG_COLOR);

        // The cast expects the manager to return the in-app billing module for this signature.
        inappbillingModule = (SfsInappbillingModule) SfsModuleManager.getInstance().getModule(SfsModuleSignature.Inappbilling);
        inappbillingModule.onCreate(this);

        // The status request answers later through three callbacks, and each of them hides the
        // progress dialog opened after the request is sent.
        RequestHelper.checkSubscriptionStatusInAppRequestBean(
                this,
                new SubscriptionStatusInAppTaskListener() {
                    @Override
                    public void subscriptionStatusInAppOnResponse(SubscriptionStatusInAppResponseBean responseBean) {
                        Integer errorNom = 0;
                        if(!responseBean.isError()) {
                            responseBean.getData();
                        }
                        // mbtc 0 enables and shows the join button, 1 disables and hides it; null
                        // or any other value leaves the button as the layout defines it.
                        Integer mbtc = responseBean.getData().getMbtc();
                        if(mbtc != null){
                            if(mbtc == 0){
                                // 初回登録時のみボタンを押下可能とする
                                FanfeedDescriptionActivity.this.findViewById(R.id.first_time_be_member_button).setEnabled(true);
                                FanfeedDescriptionActivity.this.findViewById(R.id.first_time_be_member_button).setVisibility(View.VISIBLE);
                            }else if(mbtc == 1){
                                // 既に登録済みの場合はボタンを押下不可とする
                                FanfeedDescriptionActivity.this.findViewById(R.id.first_time_be_member_button).setEnabled(false);
                                FanfeedDescriptionActivity.this.findViewById(R.id.first_time_be_member_button).setVisibility(View.INVISIBLE);
                            }
                        }

                        // Wraps each URL in a special_info with only its thumbnail URL set, so the
                        // special-image pager adapter can show it; three URLs give three pages.
                        special_info[] specialImages = new special_info[FanfeedDescriptionActivity.this.appstartImages.length];

                        for(int i = 0 ; i < FanfeedDescriptionActivity.this.appstartImages.length ; i++){
                            specialImages[i] = new special_info();
                            specialImages[i].setThumbnail_url(FanfeedDescriptionActivity.this.appstartImages[i]);
                        }

                        // Pages are built before the progress dialog is closed, so the dialog
                        // covers the layout until the pager has its adapter.
                        FanfeedDescriptionActivity.this.makeDescriptionPage(specialImages, makeColor(FanfeedDescriptionActivity.this.backgroundColor));
                        FanfeedDescriptionActivity.this.hideProgressDialog();
                    }
                    // On failure or maintenance no pages are built; the error or maintenance
                    // message is shown and the dialog closed.
                    @Override public void subscriptionStatusInAppOnException(Exception exception) {
                        FanfeedDescriptionActivity.this.showError(exception);
                        FanfeedDescriptionActivity.this.hideProgressDialog();
                    }
                    @Override public void subscriptionStatusInAppOnMentenance(BaseResponseBean responseBean) {
                        FanfeedDescriptionActivity.this.showMaintain(responseBean);
                        FanfeedDescriptionActivity.this.hideProgressDialog();
                    }
                },
                null);
        // Shown after the request is sent; every callback above hides it.
        showProgressDialog(getString(R.string.search_result_server_progress));
    }

    /*
        * (非 Javadoc)
        *
        * @see android.view.View.OnClickListener#onClick(android.view.View)
        */
    @Override
    public void onClick(View view) {
        // The join button starts the membership purchase flow of the billing module; the OK button
        // just closes the screen.
        switch (view.getId()) {
            case R.id.first_time_be_member_button:
                // 会員入会について
                inappbillingModule.startAction(this,
                        new SfsInappbillingModule.SimpleOnSubscriptionListener(){
                            @Override
                            public void onCheckSubscriptionStarted() {
                                super.onCheckSubscriptionStarted();
                            }

                            @Override
                            public void onMaintenance(String message) {
                                showMaintain(message);
                            }
                            @Override
                            public void onException(Exception exception) {
                                showError(exception);
                            }
                            // After a purchase the activity the billing module passes, if any, is
                            // closed and the join button is disabled so the purchase is not
                            // started again from here.
                            @Override
                            public void onPurchaseSucceeded(@Nullable Activity activity) {
                                if (activity != null) {
                                    activity.finish();
                                }
                                findViewById(R.id.first_time_be_member_button).setEnabled(false);

                            }

                        });
                break;
            default:
                if(view.getId() == R.id.first_time_ok_button){
                    finish();
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        Timber.d("onDestroy");
        super.onDestroy();
        // The module is null if onCreate did not reach the lookup, and the release call is then
        // skipped.
        if (inappbillingModule != null) {
            inappbillingModule.onDestroy(this);
        }
    }

    /**
     * オブジェクトを初期化します。
     */
    private void initObjects() {
        // Shared application image loader, handed to the pager adapter to fetch the page images.
        imageLoader = ((TenantApplication)getApplication()).getImageLoader();
        // ボタンにOnCliclkイベント追加
        findViewById(R.id.first_time_ok_button).setOnClickListener(this);
        findViewById(R.id.first_time_be_member_button).setOnClickListener(this);
    }

    /**
     * 文字列を色へ変換
     */
    private int makeColor(String colorString){
        // Expects #RRGGBB: characters 1-2, 3-4 and 5-6 are red, green and blue in hex, and alpha
        // is fixed at 255, so #1A2B3C gives red 26, green 43, blue 60. A string shorter than seven
        // characters or with non-hex digits throws, and anything past index 6 is ignored.
        String colorRed = colorString.substring(1, 3);
        String colorGreen = colorString.substring(3, 5);
        String colorBlue = colorString.substring(5, 7);
        int red = Integer.parseInt(colorRed, 16);
        int green = Integer.parseInt(colorGreen, 16);
        int blue = Integer.parseInt(colorBlue, 16);
        Timber.d("makeColor red :: "+red +" green :: "+green+" blue :: "+blue);
        return Color.argb(255,red,green,blue);
    }


    private void makeDescriptionPage(special_info[] imgArray, int backgroundColor) {
        // ベースレイアウト
        LinearLayout baseLayout = (LinearLayout) findViewById(R.id.first_start_base_layout);
        // 背景色設定
        baseLayout.setBackgroundColor(backgroundColor);
        // リスト表示対象レイアウト
        FrameLayout listLayout = (FrameLayout) findViewById(R.id.first_start_page_control_layout);

        // 全体のサイズを取得
        Display disp = this.getWindowManager().getDefaultDisplay();
        // Display size in pixels; its height is what the layout below divides up.
        Point displaySize = new Point();
        disp.getSize(displaySize);

        // レイアウト取得
        LinearLayout.LayoutParams lp2 = (LinearLayout.LayoutParams) listLayout.getLayoutParams();
        LinearLayout.LayoutParams lp1 = (LinearLayout.LayoutParams) ((RelativeLayout) findViewById(R.id.first_start_page_indicator_layout)).getLayoutParams();
        ViewGroup.MarginLayoutParams lp3 = (ViewGroup.MarginLayoutParams) ((FrameLayout) findViewById(R.id.first_time_button_layout)).getLayoutParams();

        // リストとインジケータ表示する矩形のサイズ設定
        Timber.d("point.y :: "+displaySize.y);
        Timber.d("lp1.height :: "+lp1.height);
        Timber.d("lp2.height :: "+lp3.height);
        // The pager area takes the display height left after the indicator row, the button area
        // and its bottom margin, e.g. 1920 - 100 - 200 - 40 = 1580 pixels. These heights come from
        // layout params, so they are real sizes only when the layout fixes them rather than using
        // match_parent or wrap_content.
        lp2.height = displaySize.y - lp1.height - lp3.height- lp3.bottomMargin;
        listLayout.setLayoutParams(lp2);

        // イメージリスト表示対象ビューを設定
        SmoothScrollViewPager imgListView = (SmoothScrollViewPager ) findViewById(R.id.first_start_list_container);
        // アダプタを使って表示
        ContentsSpecialImagePagerAdapter adapter = new ContentsSpecialImagePagerAdapter(
                FanfeedDescriptionActivity.this.getBaseContext(),
                imgArray,
                imageLoader,
                false);
        imgListView.setAdapter(adapter);
        // Keeps one page on each side of the current one alive.
        imgListView.setOffscreenPageLimit(1);
        imgListView.setDuration(500);
        adapter.destroyAllItem(imgListView);
        adapter.notifyDataSetChanged();
        // Edges show no overscroll glow, and paging starts at the first image.
        imgListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        imgListView.setCurrentItem(0);
        imgListView.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int currentPage) {
            }

            @Override
            public void onPageScrolled(int state, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

        });

        PageIndicatorView pageIndicatorView =
                (PageIndicatorView) findViewById(R.id.pageIndicatorView);

        // The indicator is bound to the pager only when there are at least two images; with one or
        // none it is removed from the layout.
        if (imgArray.length > 1) {
            pageIndicatorView.setViewPager(imgListView);
            pageIndicatorView.setPosition(0);
        } else {
            pageIndicatorView.setVisibility(View.GONE);
        }

    }
}
