/*
 * Base for fragments that size a video frame to the full player area. getPlayerSize waits for the
 * first layout pass in which the frame has a positive width, then records its width and height.
 * resetScrollPositionAndViews later reapplies those sizes to the frame through one reused
 * LayoutParams object. It also passes the sizes to the subclass hooks and to the optional player
 * fragment. onCreate must have created params, and getPlayerSize must have set fl and measured,
 * before a reset runs; otherwise fl is null or the sizes are zero. Touch events are never
 * consumed.
 */
package com.brinoren.sfs.tenant.module.base.renewal.fragment;

import android.annotation.SuppressLint;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.brinoren.sfs.libcommon.util.BLog;
import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.common.ui.fragment.renewal.BaseV4Fragment;
import com.brinoren.sfs.tenant.module.vod.fragment.renewal.PlayerV4Fragment;

public abstract class ScalingViewBaseCompatFragment extends BaseV4Fragment implements View.OnTouchListener {

    protected ScalingViewBaseCompatFragment me;
    protected FrameLayout fl;
    protected int prevNextHeight = 0;
    private FrameLayout.LayoutParams params;
    private int llWidth = 0;
    private int llHeight = 0;

    protected int oldHeight = 0;
    protected int oldWidth = 0;
    // 縮小率
    private float scale = 1.0f;
    private int oldScrollY = 0;

    /**
     * 動画の再生制御を行うFragment
     */
    protected PlayerV4Fragment playerFragment = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        try {
            me = this;
            // Created before super.onCreate and reused by every reset, so fl always receives this
            // same LayoutParams instance.
            params = new FrameLayout.LayoutParams(0, 0);
            super.onCreate(savedInstanceState);
        } catch (Exception e) {
            e.printStackTrace();
            BLog.e(this.getClass().getName(), e);
        }
    }


    /**
     * 各バージョンに応じた画面サイズを取得する.<br>
     *
     * @param display ディスプレイ
     * @return 画面サイズ
     */
    protected Point getScreenSize(Display display) {
        Point point = new Point(0, 0);
        // From KitKat on, getRealSize reports the full display including system bar areas; older
        // versions fall back to the deprecated getWidth and getHeight.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            display.getRealSize(point);
        } else {
            point = new Point(display.getWidth(), display.getHeight());
        }
        return point;
    }

    /**
     * 再生コントローラを持つFragmentを設定.
     *
     * @param fragment 動画の再生制御を行うFragment
     */
    protected void setPlayerFragment(PlayerV4Fragment fragment) {
        playerFragment = fragment;
    }

    /**
     * 再生コントローラを持つFragmentを取得.
     *
     * @return {@link PlayerV4Fragment} 未設定の場合はnull
     */
    protected PlayerV4Fragment getPlayerFragment() {
        return playerFragment;
    }

    /**
     * タッチイベントは処理しない.
     */
    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouch(View v, MotionEvent ev) {

        // Returning false leaves the event unconsumed, so the view's own handling still runs.
        return false;
    }

    protected abstract void visibleWaitingPage();

    /**
     * No-op by default; a subclass overrides it to resize its thumbnail to the given frame size.
     */
    protected void changeSizeThumbnailImageView(int width, int height) {
    };


    protected void changeLocationPrevNextImageView(float locationPrevNext) {
    };

    protected abstract int getVideoFrameId();

    protected abstract int getVideoViewId();

    /**
     * レイアウト完了後にプレイヤー領域のサイズを取得する.
     * @param fl {@link FrameLayout}
     */
    public void getPlayerSize(final FrameLayout fl) {

        // Stored in the field so the listener reads the current frame and stops if the field has
        // been set to null.
        this.fl = fl;
        final ViewTreeObserver viewTreeObserver = this.fl.getViewTreeObserver();
        if (viewTreeObserver.isAlive()) {
            viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                @Override
                public void onGlobalLayout() {

                    try {
                        if (ScalingViewBaseCompatFragment.this.fl == null) {
                            return;
                        }
                        // A zero width means layout has not finished yet, so the listener stays
                        // registered and waits for the next pass.
                        if (ScalingViewBaseCompatFragment.this.fl.getWidth() <= 0) {
                            return;
                        }

                        // Removed as soon as a real width is seen, so the sizes are captured once
                        // per getPlayerSize call.
                        removeGlobalOnLayoutListener(ScalingViewBaseCompatFragment.this.fl
                            .getViewTreeObserver(), this);

                        // レイアウトサイズ取得
                        llWidth = ScalingViewBaseCompatFragment.this.fl.getWidth();
                        llHeight = ScalingViewBaseCompatFragment.this.fl.getHeight();
                        // Seeds oldHeight with the full measured height.
                        oldHeight = llHeight;
                    } catch (Exception e) {
                        e.printStackTrace();
                        BLog.e(getClass().getName(), e);
                    }
                }
            });
        }
    }

    @SuppressLint("NewApi")
    public static void removeGlobalOnLayoutListener(ViewTreeObserver observer, ViewTreeObserver.OnGlobalLayoutListener listener) {

        if (observer == null) {
            return;
        }
        // Below Jelly Bean only the older, deprecated method name exists.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            observer.removeGlobalOnLayoutListener(listener);
        } else {
            observer.removeOnGlobalLayoutListener(listener);
        }
    }

    /**
     * 表示サイズを元の全画面サイズに戻す.<br>
     * @return boolean 常にfalse
     */
    protected boolean resetScrollPositionAndViews() {
        int posY = 0;
        // At scale 1 or more, only the frame and thumbnail are resized, for example to 1080x608
        // when those were measured. The prev/next position, the player and the tracking fields are
        // left unchanged.
        if (scale >= 1.0f) {
            params.width = llWidth;
            params.height = llHeight;
            params.gravity = Gravity.CENTER_HORIZONTAL;
            fl.setLayoutParams(params);
            changeSizeThumbnailImageView(llWidth, llHeight);
            return false;
        } else {
            // Below scale 1, both dimensions are restored to the full measured size.
            posY = llHeight;// 再設定する高さ（完全表示）
        }
        int posX = llWidth;// 再設定する幅（完全表示）

        params.width = posX;
        params.height = posY;
        // 中央寄せ
        params.gravity = Gravity.CENTER_HORIZONTAL;
        fl.setLayoutParams(params);
        // The prev/next location that follows multiplies its offset by zero, so it always equals
        // prevNextHeight; for example, 200 stays 200 whatever the resource integer is.
        changeSizeThumbnailImageView(posX, posY);

        // 前へ/次へ画像の位置を初期位置に戻す
        changeLocationPrevNextImageView(prevNextHeight - (prevNextHeight * 0.0f) * (getResources()
            .getInteger(R.integer.movie_detail_prev_next_location_scale) / 10.0f));

        // Reached only if setPlayerFragment supplied a player; otherwise only the local views are
        // resized.
        if (playerFragment != null) {
            playerFragment.changeScreenSize(posX, posY);
        }

        // Resets the tracking state to full size and scale 1.0 so that later scaling starts from
        // the unscaled frame.
        oldScrollY = 0;
        oldWidth = posX;
        oldHeight = posY;
        scale = 1.0f;
        return false;
    }

}
