/*
 * Shows a full-screen, looping pager of locally stored photos whose file paths arrive in the
 * launching intent, with prev/next buttons, a timed slideshow, an orientation lock and a
 * tap-toggled navigation bar and menu. Each time the selected page changes, changeDetailText shows
 * the title and caption cached through FileManager and starts a PhotoAlbumDetailTask. The task's
 * response rewrites that cache and refreshes the text only if the same photo is still on screen.
 * The slideshow runs a daemon Timer whose task posts nextPhoto back to the main thread through
 * handler, and onDestroy cancels both. The floating menu button checks the in-app subscription
 * status and either opens the posting screen directly or runs the billing module's purchase flow
 * first.
 */
package com.brinoren.sfs.tenant.module.picspackage.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.brinoren.sfs.libapi.bean.request.PhotoAlbumDetailRequestBean;
import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;
import com.brinoren.sfs.libapi.bean.response.PhotoAlbumDetailResponseBean;
import com.brinoren.sfs.libapi.bean.response.SubscriptionStatusInAppResponseBean;
import com.brinoren.sfs.libapi.task.PhotoAlbumDetailTask;
import com.brinoren.sfs.libapi.task.listener.PhotoAlbumDetailTaskListener;
import com.brinoren.sfs.libapi.task.listener.SubscriptionStatusInAppTaskListener;
import com.brinoren.sfs.libcommon.util.BLog;
import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.module.SfsModuleManager;
import com.brinoren.sfs.tenant.module.SfsModuleSignature;
import com.brinoren.sfs.tenant.module.base.activity.ScalingViewBaseActivity;
import com.brinoren.sfs.tenant.module.base.manager.FileManager;
import com.brinoren.sfs.tenant.module.fanfeed.common.ActivityLinker;
import com.brinoren.sfs.tenant.module.inappbilling.SfsInappbillingModule;
import com.brinoren.sfs.tenant.module.inappbilling.helper.RequestHelper;
import com.brinoren.sfs.tenant.module.picspackage.adapter.PicsPackageLibraryPlayPagerAdapter;
import com.brinoren.sfs.tenant.module.picspackage.widget.loopviewpager.LoopViewPager;

import java.util.Timer;
import java.util.TimerTask;

import timber.log.Timber;

/**
 * 写真パッケージ-ライブラリー-再生
 */
public class PicsPackageLibraryPlayActivity extends ScalingViewBaseActivity implements View.OnClickListener, GestureDetector.OnDoubleTapListener, GestureDetector.OnGestureListener, Animation.AnimationListener, CompoundButton.OnCheckedChangeListener, LoopViewPager.OnPageChangeListener, PhotoAlbumDetailTaskListener {

    /**
     * Request code for the posting screen, passed to startActivityForResult and matched again in
     * onActivityResult.
     */
    public static int RESULT_POSTING = 1001;

    /* ナビゲーション・メニュー表示フラグ */
    private boolean isShow = false;

    /* スライドショー再生フラグ */
    private boolean isPlay = false;

    /* アニメーションフラグ */
    private boolean isAnimation = false;

    /* スライドショー用タイマー */
    private Timer slideShowTimer;

    /**
     * Top navigation overlay and bottom menu overlay; both start GONE and are shown or hidden only
     * through the fade animations further down.
     */
    private FrameLayout photoPlayerNavigation;
    private FrameLayout photoPlayerMenu;

    /**
     * Loaded once in setPhotoPlayerNavigationManu; onAnimationEnd compares against the two
     * fade-out instances by identity to know which overlay to hide.
     */
    private Animation photoPlayerNavigationFadeInAnimation, photoPlayerNavigationFadeOutAnimation, photoPlayerMenuFadeInAnimation, photoPlayerMenuFadeOutAnimation;


    /**
     * Looked up from SfsModuleManager in onCreate and used by navigateToPostPicsIfPurchased to run
     * the purchase flow.
     */
    private SfsInappbillingModule inappbillingModule;

    /**
     * Fed from dispatchTouchEvent rather than from a view; this activity is both its gesture and
     * its double-tap listener.
     */
    private GestureDetector gestureDetector;
    /**
     * Created on the main thread in onCreate; the slideshow timer thread posts page changes
     * through it because views may only be changed on the UI thread.
     */
    private Handler handler = null;

    /**
     * Pager over filePathList; prev/next and the slideshow move it by index with wrap-around.
     */
    private LoopViewPager viewPager;
    private LinearLayout btnNext;
    private LinearLayout btnPlay;
    private LinearLayout btnPrev;

    /* スライドショー用 */
    private ImageView imgPlay, imgStop;
    /**
     * lockArea receives the clicks, while btnLock only displays the current lock state image.
     */
    private LinearLayout lockArea;
    private ImageView btnLock;

    /* 表示ボタン */
    private ToggleButton btnToggle;

    private boolean isDetail = false;
    /**
     * When true, the orientation is pinned to whichever one isPortrait captured at the moment the
     * lock was switched on.
     */
    private boolean isLockScreen = false;
    private boolean isPortrait = true;
    /**
     * The pager's current item is used directly as an index into this array, so its length bounds
     * every position.
     */
    private String[] filePathList;
    /**
     * Index of the first photo to show, from the "position" extra, defaulting to 0.
     */
    private int initialPosition;

    @Override
    protected void visibleWaitingPage() {
    }

    /**
     * Setup order matters: createViews must run before setOrientation, dispPlayStopBtn and the
     * toggle call, since those dereference btnLock, imgPlay, imgStop and btnToggle. Any exception
     * during setup is logged and swallowed, leaving the activity open in whatever state it
     * reached.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            ActionBar actionBar = getActionBar();
            if (actionBar != null) actionBar.hide();
            super.onCreate(savedInstanceState);

            setContentView(R.layout.activity_module_picspackage_library_play);
            initialPosition = getIntent().getIntExtra("position", 0);

            // The caller must supply "data"; createViews passes it to the adapter and
            // changeDetailText indexes it straight away.
            filePathList = getIntent().getStringArrayExtra("data");


            handler = new Handler();

            gestureDetector = new GestureDetector(this, this);

            createViews();
            // isLockScreen is still false, so this shows the unlocked image and leaves orientation
            // to the system.
            setOrientation();


            // isPlay is false at this point, so the play image is shown and the stop image hidden.
            dispPlayStopBtn();

            // If the toggle was unchecked, this fires onCheckedChanged, which makes the detail
            // panel visible.
            btnToggle.setChecked(true);

            // startSlideShow toggles; isPlay is false here, so it starts the timer.
            if (getIntent().getBooleanExtra("startSlideShow", false)) {
                startSlideShow();
            }


            /* アプリ内課金モジュール取得 */
            inappbillingModule = (SfsInappbillingModule) SfsModuleManager.getInstance().getModule(SfsModuleSignature.Inappbilling);


            ((SfsInappbillingModule) SfsModuleManager.getInstance().getModule(SfsModuleSignature.Inappbilling)).onCreate(this);
        } catch (Exception e) {
            e.printStackTrace();

            BLog.e(getClass().getName(), e);
        }
    }

    /**
     * Unlocked hands orientation back to the system with SCREEN_ORIENTATION_UNSPECIFIED; locked
     * pins portrait or landscape according to isPortrait as captured when the lock was turned on.
     */
    private void setOrientation() {
        if (! isLockScreen) {
            btnLock.setImageResource(R.drawable.photo_library_play_port_lock_off);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else {
            btnLock.setImageResource(R.drawable.selector_button_module_picspackage_library_play_port_lock_on);
            if (isPortrait) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        }
    }

    /**
     * Any orientation other than ORIENTATION_PORTRAIT, including undefined, returns false, so
     * locking in that state pins landscape.
     */
    private boolean isPortrait() {
        int orientation = getResources().getConfiguration().orientation;
        return (orientation == Configuration.ORIENTATION_PORTRAIT);
    }

    /**
     * Finds and wires all views. The pager is set up first and changeDetailText runs before the
     * other views are looked up, since it needs only the pager and filePathList.
     */
    private void createViews() {
        PicsPackageLibraryPlayPagerAdapter adapter = new PicsPackageLibraryPlayPagerAdapter(this, filePathList);

        viewPager = (LoopViewPager) findViewById(R.id.picspackage_library_play_view_pager);
        viewPager.setAdapter(adapter);
        // The page-change listener is attached after the initial position is set, so the first
        // page gets its text from the explicit changeDetailText call below.
        viewPager.setCurrentItem(initialPosition);
        viewPager.setOnPageChangeListener(this);
        changeDetailText();

        lockArea = (LinearLayout) findViewById(R.id.picspackage_library_play_lock_area);
        lockArea.setOnClickListener(this);
        btnLock = (ImageView) findViewById(R.id.picspackage_library_play_lock);



        btnPrev = (LinearLayout) findViewById(R.id.picspackage_library_play_prev);
        btnPrev.setOnClickListener(this);
        btnNext = (LinearLayout) findViewById(R.id.picspackage_library_play_next);
        btnNext.setOnClickListener(this);
        btnPlay = (LinearLayout) findViewById(R.id.picspackage_library_play_play);
        btnPlay.setOnClickListener(this);

        btnToggle = (ToggleButton) findViewById(R.id.picspackage_library_detail_toggle);
        btnToggle.setOnCheckedChangeListener(this);

        imgPlay = (ImageView) findViewById(R.id.picspackage_library_play_play_btn);
        imgStop = (ImageView) findViewById(R.id.picspackage_library_play_stop_btn);

        ((FrameLayout) findViewById(R.id.picspackage_library_player)).setOnTouchListener(this);

        photoPlayerNavigation = (FrameLayout) findViewById(R.id.picspackage_library_play_navigation);
        // Both overlays start hidden, which matches isShow starting as false.
        photoPlayerNavigation.setVisibility(View.GONE);

        photoPlayerMenu = (FrameLayout) findViewById(R.id.picspackage_library_play_menu);
        photoPlayerMenu.setVisibility(View.GONE);

        // Also loads the four fade animations and registers this activity as their listener.
        setPhotoPlayerNavigationManu(photoPlayerNavigation, photoPlayerMenu);

        floatMenuBtn = (ImageView) findViewById(R.id.picspackage_library_play_btn_float_menu);
        setFloatMenuBtn(floatMenuBtn);
        floatMenuBtn.setOnClickListener(this);
        // getX and getY are only meaningful after layout, so the button's position is read on the
        // first global layout. The listener then removes itself, so later layouts don't overwrite
        // the stored initial values; the method name changed at API 16, hence the version check.
        floatMenuBtn.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                ivTop = floatMenuBtn.getY();
                initialIvTop = ivTop;

                ivLeft = floatMenuBtn.getX();
                initialIvLeft = ivLeft;

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    floatMenuBtn.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    floatMenuBtn.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            }
        });
        floatMenuBtn.setOnTouchListener(this);

    }

    /**
     * Asks the pager to reset its views after a configuration change, such as rotation, is
     * delivered to this activity.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        viewPager.resetView();
    }

    /**
     * On key-down of Back, the activity sets RESULT_OK and finishes; the event is still passed on
     * to super afterwards.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        try {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                switch (event.getKeyCode()) {
                    case KeyEvent.KEYCODE_BACK:
                        returnActivity();
                        finish();
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();

            BLog.e(getClass().getName(), e);
        }

        return super.dispatchKeyEvent(event);
    }

    /* 戻る処理 */
    private void returnActivity() {
        //そのままフィンさせる
        Intent intent = new Intent();
        // The result carries an empty intent, so the caller gets only RESULT_OK.
        setResult(RESULT_OK, intent);
        finish();
    }

    /* フッターボタン押下 */
    @Override
    public void onClick(View v) {
        // Dispatches by identity of the clicked view. The play button toggles the slideshow rather
        // than only starting it. Exceptions are printed and swallowed.
        try {
            if (v == btnPrev) {
                prevPhoto();
            } else if (v == btnNext) {
                nextPhoto();
            } else if (v == btnPlay) {
                startSlideShow();
            } else if (v == lockArea) {
                if (! isLockScreen) {
                    isLockScreen = true;
                    // Captures orientation at lock time; for example, in landscape isPortrait
                    // becomes false and setOrientation then pins SCREEN_ORIENTATION_LANDSCAPE.
                    isPortrait = isPortrait();
                } else {
                    isLockScreen = false;
                }
                setOrientation();
            } else if (v == floatMenuBtn) {
                // An mbtc of 1 opens posting directly. An mbtc of 0 runs the purchase flow; this
                // includes the case where data or mbtc is missing, since mbtc then keeps its
                // default of 0. Any other value does nothing.
                RequestHelper
                        .checkSubscriptionStatusInAppRequestBean(this, new SubscriptionStatusInAppTaskListener() {
                            @Override
                            public void subscriptionStatusInAppOnResponse(SubscriptionStatusInAppResponseBean response) {
                                Timber.d("subscriptionStatusInAppOnResponse: %s", (response.getData() != null && response.getData().getMbtc() != null));
                                int mbtc = 0;
                                if (response.getData() != null && response.getData().getMbtc() != null) {
                                    mbtc = response.getData().getMbtc();
                                    Timber.d("subscriptionStatusInAppOnResponse: %s", response.getData().getMbtc());
                                }
                                if (mbtc == 1) {
                                    startPicsPackagePostingActivity();
                                } else if (mbtc == 0) {
                                    navigateToPostPicsIfPurchased();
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
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    /**
     * Runs for every newly selected page, including slideshow and button steps, so title, caption
     * and the detail fetch always follow the current photo.
     */
    @Override
    public void onPageSelected(int i) {
        changeDetailText();
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    /**
     * Shows the cached title and caption at once, then refreshes them from the server via
     * getPhotoAlbumDetail. The ids are parsed with Integer.valueOf, so non-numeric ids throw
     * NumberFormatException here.
     */
    public void changeDetailText() {
        TextView title = (TextView) findViewById(R.id.picspackage_library_top_text);
        TextView detail = (TextView) findViewById(R.id.picspackage_library_bottom_text);
        FileManager fileManager = new FileManager(this);

        String path = filePathList[viewPager.getCurrentItem()];
        // Kept in fields so photoAlbumDetailOnResponse can tell whether its reply still belongs to
        // the photo on screen.
        currentAlbumContentsId = fileManager.getAlbumContentsId(path);
        currentContentsId = fileManager.getContentsId(path);
        getPhotoAlbumDetail(currentAlbumContentsId, currentContentsId);


        fileManager.getIsFree(2, Integer.valueOf(currentAlbumContentsId), Integer.valueOf(currentContentsId));

        title.setText(fileManager.getTitle(FileManager.TYPE_PHOTO, Integer.valueOf(currentAlbumContentsId), Integer.valueOf(currentContentsId)));
        detail.setText(fileManager.getCaption(FileManager.TYPE_PHOTO, Integer.valueOf(currentAlbumContentsId), Integer.valueOf(currentContentsId)));


    }

    /**
     * Ids of the photo currently shown, written only by changeDetailText and read by
     * photoAlbumDetailOnResponse to drop stale replies.
     */
    private String currentAlbumContentsId, currentContentsId;
    /**
     * Builds the request with both ids parsed to int and runs the task with this activity as
     * listener; results come back through the photoAlbumDetail callbacks.
     */
    public void getPhotoAlbumDetail(String albumContentsId, String photoContentsId) {
        PhotoAlbumDetailRequestBean requestBean = new PhotoAlbumDetailRequestBean();
        requestBean.setAlbum_contents_id(Integer.valueOf(albumContentsId));
        requestBean.setPhoto_contents_id(Integer.valueOf(photoContentsId));
        PhotoAlbumDetailTask photoAlbumDetailTask = new PhotoAlbumDetailTask();
        photoAlbumDetailTask.setListener(this);
        photoAlbumDetailTask.execute(requestBean);
    }

    /**
     * Acts only when data, the album info and the photo info array are all present and the array
     * holds exactly one entry. The new title and caption are saved to the info file first, so the
     * cache is updated even if the user has already moved to another photo.
     */
    @Override
    public void photoAlbumDetailOnResponse(PhotoAlbumDetailResponseBean response) {

        try {
            if (response != null && response.getData() != null) {
                PhotoAlbumDetailResponseBean.Photo_album_detail_info photo_album_detail_info = response.getData().getPhoto_album_detail_info();
                PhotoAlbumDetailResponseBean.Photo_detail_info[] photo_info = response.getData().getPhoto_info();

                if (response.getData().getPhoto_info() != null && response.getData().getPhoto_album_detail_info() != null) {
                    if (photo_info.length == 1) {
                        int albumContentsId = photo_album_detail_info.getContents_id();
                        int contentsId = photo_info[0].getContents_id();


                        FileManager fileManager = new FileManager(this);
                        FileManager.ContentsInfo contentsInfo = fileManager.loadInfoFile(FileManager.TYPE_PHOTO, albumContentsId, contentsId);
                        contentsInfo.setCaption(photo_info[0].getCaption());
                        contentsInfo.setTitle(photo_info[0].getPhoto_title());
                        fileManager.saveInfoFile(FileManager.TYPE_PHOTO, albumContentsId, contentsId, contentsInfo);

                        // Integer.valueOf unboxes here, so ids are compared by value. If a reply
                        // arrives after the user has swiped to the next photo, the ids differ: the
                        // file is still updated, but the text of the new photo stays as it is.
                        if ((Integer.valueOf(currentAlbumContentsId) == albumContentsId) && (Integer.valueOf(currentContentsId) == contentsId)) {
                            TextView title = (TextView) findViewById(R.id.picspackage_library_top_text);
                            TextView detail = (TextView) findViewById(R.id.picspackage_library_bottom_text);

                            if (title != null) {
                                title.setText(photo_info[0].getPhoto_title());
                            }
                            if (detail != null) {
                                detail.setText(photo_info[0].getCaption());
                            }

                        }



                    }
                }

            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only printed; the cached title and caption already shown stay in place.
     */
    @Override
    public void photoAlbumDetailOnException(Exception e) {
        e.printStackTrace();
    }

    @Override
    public void photoAlbumDetailOnMentenance(BaseResponseBean response) {
        try {
            showMaintain(response);
        } catch(Exception e) {
            e.printStackTrace();
        }
    }



    /* トグル設定 */
    @Override
    public void onCheckedChanged(CompoundButton v, boolean isChecked) {
        if (v.getId() == R.id.picspackage_library_detail_toggle) {
            FrameLayout linearLayout = (FrameLayout) findViewById(R.id.picspackage_library_detail);
            if (true == isChecked) {
                linearLayout.setVisibility(View.VISIBLE);
            } else {
                linearLayout.setVisibility(View.INVISIBLE);
            }
        }
    }


    /**
     * スライドショー表示
     */
    private class SlideShowrTimerTask extends TimerTask {
        @Override
        public void run() {
            try {

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            nextPhoto();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Wraps backwards: with 4 photos, index 0 goes to 3. The move is an animated scroll.
     */
    private void prevPhoto() {
        int pos = viewPager.getCurrentItem() - 1;
        if (pos < 0) pos = filePathList.length - 1;
        viewPager.setCurrentItem(pos, true);
    }

    /**
     * Wraps forwards: with 4 photos, index 3 goes to 0.
     */
    private void nextPhoto() {
        int pos = viewPager.getCurrentItem() + 1;
        if (pos >= filePathList.length) {
            pos = 0;
        }
        viewPager.setCurrentItem(pos);
    }

    /**
     * Keeps the play and stop images in line with isPlay; exactly one of them is visible.
     */
    private void dispPlayStopBtn() {
        if (isPlay) {
            imgPlay.setVisibility(View.GONE);
            imgStop.setVisibility(View.VISIBLE);
        } else {
            imgPlay.setVisibility(View.VISIBLE);
            imgStop.setVisibility(View.GONE);
        }
    }

    /**
     * Toggles the slideshow. Stopping cancels and drops the timer. Starting always installs a new
     * Timer, because a cancelled Timer cannot be scheduled again. This leaves at most one schedule
     * running. The Timer is a daemon, so its thread does not keep the process alive.
     */
    private void startSlideShow() {
        if (isPlay) {
            isPlay = false;
            if (slideShowTimer != null) {
                slideShowTimer.cancel();
                slideShowTimer.purge();
                slideShowTimer = null;
            }
        } else {
            isPlay = true;
            int duration = getResources().getInteger(R.integer.photo_slide_show_delay);

            if (slideShowTimer == null) {
                slideShowTimer = new Timer(true);
            } else {
                slideShowTimer.cancel();
                slideShowTimer.purge();
                slideShowTimer = null;

                slideShowTimer = new Timer(true);
            }

            // The resource value serves as both the first delay and the period, in milliseconds;
            // for example, a value of 3000 advances after 3 s and then every 3 s.
            slideShowTimer.schedule(new SlideShowrTimerTask(), duration, duration);
        }
        dispPlayStopBtn();
    }


    /**
     * Touches reach the gesture detector only when outside the floating button and, while the
     * overlays are shown, outside both overlays. This way, taps on overlay controls do not toggle
     * the overlays. The event always goes on to super, so the views still receive it.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        if (!isTouchView(floatMenuBtn, (int) event.getX(), (int) event.getY())) {
            if (!isShow || (!isTouchView(photoPlayerNavigation, (int) event.getX(), (int) event.getY()) && !isTouchView(photoPlayerMenu,
                    (int) event.getX(), (int) event.getY()))) {
                gestureDetector.onTouchEvent(event);
            }
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Inclusive bounds check against the view's on-screen position, returning false for a null
     * view. For a view at (100,200) sized 50x40, x must lie in 100..150 and y in 200..240.
     */
    private boolean isTouchView(View view, int x, int y) {
        if (view == null) return false;

        boolean isIn = false;

        int[] location = new int[2];
        view.getLocationOnScreen(location);

        final int viewX = location[0];
        final int viewY = location[1];
        // Check for X value.
        if (x >= viewX && viewX + view.getWidth() >= x) {
            // Check for Y value.
            if (y >= viewY && viewY + view.getHeight() >= y) {
                isIn = true;
            }
        }

        return isIn;
    }

    /**
     * dispatchTouchEvent ignores the detector's return values, so these callbacks only satisfy the
     * listener interfaces.
     */
    @Override
    public boolean onDown(MotionEvent event) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent event) {
        ;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent event) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent event) {
        ;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    /**
     * Fires only once the detector rules out a double tap, and flips the overlays between shown
     * and hidden.
     */
    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        if (isShow) {
            photoPlayerNavigationMenuFadeOut();
            isShow = false;
        } else {
            photoPlayerNavigationMenuFadeIn();
            isShow = true;
        }
        return false;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        return false;
    }

    /**
     * Stores the overlay layouts and loads their animations. The menu slides up in and down out,
     * and the navigation slides down in and up out; each of the four has this activity as its
     * listener.
     */
    protected void setPhotoPlayerNavigationManu(FrameLayout navigationLayout, FrameLayout menuLayout) {
        photoPlayerNavigation = navigationLayout;
        photoPlayerMenu = menuLayout;
        photoPlayerMenuFadeInAnimation = AnimationUtils.loadAnimation(this, R.anim.up_in);
        photoPlayerMenuFadeInAnimation.setAnimationListener(this);
        photoPlayerMenuFadeOutAnimation = AnimationUtils.loadAnimation(this, R.anim.down_out);
        photoPlayerMenuFadeOutAnimation.setAnimationListener(this);
        photoPlayerNavigationFadeInAnimation = AnimationUtils.loadAnimation(this, R.anim.down_in);
        photoPlayerNavigationFadeInAnimation.setAnimationListener(this);
        photoPlayerNavigationFadeOutAnimation = AnimationUtils.loadAnimation(this, R.anim.up_out);
        photoPlayerNavigationFadeOutAnimation.setAnimationListener(this);
    }

    /**
     * Both overlays animate together, so the first end clears isAnimation. An Animation does not
     * change visibility, so after a fade-out the overlay is set GONE here; after a fade-in it
     * stays VISIBLE.
     */
    @Override
    public void onAnimationEnd(Animation animation) {
        isAnimation = false;
        if (animation == photoPlayerMenuFadeOutAnimation) {
            photoPlayerMenu.setVisibility(View.GONE);
        }
        if (animation == photoPlayerNavigationFadeOutAnimation) {
            photoPlayerNavigation.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    /**
     * The isAnimation guard prevents starting a fade while one is running. The overlays are made
     * visible first so that the fade-out can be seen.
     */
    protected void photoPlayerNavigationMenuFadeOut() {
        if (!isAnimation) {
            isAnimation = true;
            photoPlayerNavigation.setVisibility(View.VISIBLE);
            photoPlayerNavigation.startAnimation(photoPlayerNavigationFadeOutAnimation);
            photoPlayerMenu.setVisibility(View.VISIBLE);
            photoPlayerMenu.startAnimation(photoPlayerMenuFadeOutAnimation);
        }
    }

    /**
     * Same guard as the fade-out. Visibility is set before the animation starts so the slide-in is
     * drawn from its first frame.
     */
    protected void photoPlayerNavigationMenuFadeIn() {
        if (!isAnimation) {
            isAnimation = true;
            photoPlayerNavigation.setVisibility(View.VISIBLE);
            photoPlayerNavigation.startAnimation(photoPlayerNavigationFadeInAnimation);
            photoPlayerMenu.setVisibility(View.VISIBLE);
            photoPlayerMenu.startAnimation(photoPlayerMenuFadeInAnimation);
        }
    }

    /**
     * Cancels the timer and clears any posts already queued on the handler, so nextPhoto cannot
     * run after the activity is gone. The billing module is then notified.
     */
    @Override
    protected void onDestroy() {
        try {
            if (slideShowTimer != null) {
                slideShowTimer.cancel();
                slideShowTimer.purge();
                slideShowTimer = null;
            }
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }
            super.onDestroy();

            ((SfsInappbillingModule) SfsModuleManager.getInstance().getModule(SfsModuleSignature.Inappbilling)).onDestroy(this);

        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected int getVideoFrameId() {
        return 0;
    }

    @Override
    protected int getVideoViewId() {
        return 0;
    }


    /********************************************************************************
     ** 写真投稿画面起動
     */
    private void startPicsPackagePostingActivity() {
        // Opens posting for the photo currently shown, passing its path. The id parsing throws
        // NumberFormatException on non-numeric ids, which is caught here, and then the posting
        // screen is not opened.
        try {
            FileManager fileManager = new FileManager(this);
            String path = filePathList[viewPager.getCurrentItem()];
            String currentAlbumContentsId = fileManager.getAlbumContentsId(path);
            String currentContentsId = fileManager.getContentsId(path);
            fileManager.getIsFree(2, Integer.valueOf(currentAlbumContentsId), Integer.valueOf(currentContentsId));

            Intent intent = null;
            intent = new Intent(PicsPackageLibraryPlayActivity.this, PicsPackagePostingActivity.class);
            intent.putExtra("path", filePathList[viewPager.getCurrentItem()]);

            // The request code is later matched in onActivityResult.
            startActivityForResult(intent, RESULT_POSTING);
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A result code of 1 from the posting screen shows the post-completion dialog. Both dialog
     * callbacks are empty, so either choice only closes the dialog here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == RESULT_POSTING) {
            if (resultCode == 1) {
                ActivityLinker linkActivity = new ActivityLinker();
                linkActivity.setDialogEndListener(new ActivityLinker.OnDialogEndListener() {

                    @Override
                    public void onList() {
                    }

                    @Override
                    public void onClose() {
                    }

                });
                linkActivity.showDialogAfterFCTPost(this);
            }
        }
    }


    /**
     * Runs the billing module's subscription flow, showing a progress dialog while the check runs.
     * On a successful purchase, it finishes the activity the module hands back, if any, and then
     * opens posting. Cancelling shows an alert, and maintenance or errors are shown through the
     * base screens.
     */
    private void navigateToPostPicsIfPurchased() {
        inappbillingModule.startAction(this, new SfsInappbillingModule.SimpleOnSubscriptionListener() {
            @Override
            public void onCheckSubscriptionStarted() {
                super.onCheckSubscriptionStarted();
                showProgressDialog(getString(R.string.iab_check_subscription_progress));
            }

            @Override
            public void onCheckSubscriptionFinished() {
                super.onCheckSubscriptionFinished();
                hideProgressDialog();
            }

            @Override
            public void onPurchaseSucceeded(@Nullable Activity activityToFinish) {
                Timber.d("onPurchaseSucceeded");
                if (activityToFinish != null) activityToFinish.finish();
                startPicsPackagePostingActivity();
            }

            @Override
            public void onPurchaseCanceled(@Nullable Activity activityToFinish) {
                showAlert(getString(R.string.photo_message_cancel_subscription));
            }

            @Override
            public void onMaintenance(String errorMessage) {
                showMaintain(errorMessage);
            }

            @Override
            public void onException(Exception e) {
                showError(e);
            }
        });
    }
}
