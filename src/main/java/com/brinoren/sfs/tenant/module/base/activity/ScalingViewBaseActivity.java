/*
 * Resizes a FrameLayout video frame between half and full size as the user drags vertically on a
 * ScrollView or LinearLayout, and lets an optional floating menu button be dragged within fixed
 * bounds. A subclass shows its layout and then calls getPlayerSize with the frame's id. A one-shot
 * layout listener then stores the full width and height that every later scale is measured from.
 * When this activity is a view's touch listener, onTouch applies each new size to the frame, calls
 * the two overridable hooks and passes the size to the PlayerFragment if one is set. Both touch
 * paths share the last raw Y in oldScrollY, where 0 means no reference yet.
 */
package com.brinoren.sfs.tenant.module.base.activity;

import android.annotation.SuppressLint;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.brinoren.sfs.libcommon.util.BLog;
import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.module.vod.fragment.PlayerFragment;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 動画プレイヤーのSize可変のViewに関する基底クラス。
 *
 * コンストラクタが使えないので、prevNextHeightに値を入れる
 *
 * setContentView()で画面を表示して、
 * その直後にgetPlayerSize()を呼ぶ。
 * getPlayerSize()で llWidth、llHeight にサイズが設定される
 *
 * 注） FrameLayoutに値をセットしているので、FrameLayoutを使用する前提のクラス
 */
public abstract class ScalingViewBaseActivity extends ModuleBaseActivity implements View.OnTouchListener {

    /**
     * Assigned in onCreate and null before it runs.
     */
    protected ScalingViewBaseActivity me;
    //コンストラクタが使えないので、画面を表示してセットする
    protected int prevNextHeight = 0;

    //ビデオフレームのViewサイズ
    protected FrameLayout fl;
    /**
     * A single LayoutParams object, created in onCreate, is edited and reassigned to fl on every
     * resize, so onCreate must run before any touch arrives. Its initial 0 x 0 size is overwritten
     * before it is ever applied.
     */
    private FrameLayout.LayoutParams params;

    // プレイヤーのFragment
    protected PlayerFragment playerFragment = null;

    // getPlayerSIze() でセットされる値
    private int llWidth     = 0;
    /**
     * Together with llWidth, this holds the full frame size recorded by getPlayerSize. Both are 0
     * until the first layout in which fl has a positive width. Every scale is a height divided by
     * llHeight.
     */
    private int llHeight    = 0;

    // リスナー(onTouchListener())で使用するデータ
    protected int oldHeight = 0;
    /**
     * oldHeight is the base that each drag step adds to or subtracts from. getPlayerSize seeds it
     * with the full height.
     */
    protected int oldWidth  = 0;
    /**
     * Ratio of the current frame height to llHeight, which onTouch keeps between 0.5 and 1.0. A
     * value of 1.0 means full size.
     */
    private float scale = 1.0f;
    /**
     * Last raw Y seen in the current gesture. A value of 0 means none, so the next event seeds it
     * and produces a zero delta instead of a jump. The resize and button-drag paths both read and
     * write it.
     */
    private int oldScrollY = 0;
    protected int oldScrollX  = 0;
    /**
     * The value -1 means no drag origin is recorded. The origin is set from the first event after
     * a reset and compared at ACTION_UP.
     */
    protected int initialScrollY = -1;        //垂直方向スクロール開始時位置
    protected int initialScrollX = -1;        //水平方向　　〃

    // 浮遊するメニューボタンの現在位置
    protected float ivTop = 0.0f;
    protected float ivLeft = 0.0f;
    // 浮遊するメニューボタンの初期位置（移動できる上限）
    protected float initialIvTop = 0.0f;
    /**
     * These are the upper bounds for ivTop and ivLeft while dragging. The lower bound on both axes
     * is 0.
     */
    protected float initialIvLeft = 0.0f;

    // 浮遊するメニューボタン
    protected ImageView floatMenuBtn = null;

    /**
     * Sets me and params before calling super.onCreate. Any exception, including one thrown by
     * super.onCreate, is logged and swallowed rather than rethrown.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        try {
            me = this;

            // ビデオフレームのViewサイズ
            params = new FrameLayout.LayoutParams(0,0);

            super.onCreate(savedInstanceState);

        }
        catch (Exception e) {
            e.printStackTrace();
            BLog.e(this.getClass().getName(), e);
        }
    }

    /**
     * 画面のサイズを取得する
     */
    protected Point getScreenSize() {
        // Display.getSize reports the area available to the app, which can leave out system bars,
        // unlike getRealSize below.
        WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
        Display disp = wm.getDefaultDisplay();
        Point size = new Point();
        disp.getSize(size);

        return size;
    }
    /**
     * 画面の実サイズを取得する
     */
    protected Point getRealSize() {
        // If the reflective lookup or call fails, the point stays at (0, 0), so a zero size here
        // means the size is unknown.
        Point point = null;
        WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
        Display disp = wm.getDefaultDisplay();
        point = new Point(0, 0);

        // From API 17 getRealSize is called directly. Earlier releases look up getRawWidth and
        // getRawHeight by name at run time.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            disp.getRealSize(point);
        }
        else {
            try {
                Method mGetRawW = Display.class.getMethod("getRawWidth");
                Method mGetRawH = Display.class.getMethod("getRawHeight");

                // invoke returns Object, and the cast unboxes the Integer result.
                int realW = (Integer) mGetRawW.invoke(disp);
                int realH = (Integer) mGetRawH.invoke(disp);

                point.set(realW, realH);

            }
            catch (NoSuchMethodException e3) {
                e3.printStackTrace();

            }
            catch (InvocationTargetException e) {
                e.printStackTrace();

            }
            catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }

        return point;
    }
    protected abstract int getVideoViewId();
    protected abstract int getVideoFrameId();

    protected abstract void visibleWaitingPage();

    /**
     * With no fragment set, onTouch still resizes the frame but skips changeScreenSize.
     */
    protected void setPlayerFragment(PlayerFragment playerFragment ) {
        this.playerFragment = playerFragment;
    }
    protected PlayerFragment getPlayerFragment() {
        return this.playerFragment;
    }

    /**
     * Uses removeGlobalOnLayoutListener below API 16 and removeOnGlobalLayoutListener from API 16
     * on. A null observer is ignored.
     */
    @SuppressLint("NewApi")
    public static void removeGlobalOnLayoutListener(ViewTreeObserver observer, ViewTreeObserver.OnGlobalLayoutListener listenerToRemove ) {
        if (observer == null) {
            return;
        }

        if( Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN ) {
            observer.removeGlobalOnLayoutListener(listenerToRemove);
        }else {
            observer.removeOnGlobalLayoutListener(listenerToRemove);
        }
    }

    /**
     * 動画プレイヤーのサイズを得て、llWidth、llHeight にセットする
     * ViewTreeObserver が走って、最初の１回だけ取得する
     */
    public void getPlayerSize(int id) {

        // ビデオフレームのViewサイズ
        fl = (FrameLayout) findViewById(id);

        final ViewTreeObserver viewTreeObserver = fl.getViewTreeObserver();

        // If the observer is no longer alive, no listener is registered and llWidth and llHeight
        // keep their previous values.
        if (viewTreeObserver.isAlive()) {
            viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                @Override
                public void onGlobalLayout() {

                    try {
                        if(fl == null){
                            return;
                        }

                        //Viewのサイズが決まるのが遅い場合があり、ここでサイズ取得すると０になってしまう
                        //この場合は取得せず、次回のレイアウト時に取得する
                        if(fl.getWidth() <= 0){
                            return;
                        }

                        //２回目以降は走らない様にする
                        removeGlobalOnLayoutListener(fl.getViewTreeObserver(), this);

                        // The removal above goes through fl's current observer, because the one
                        // captured at registration may no longer be alive. Copying the height into
                        // oldHeight makes the first shrink step start from full height.
                        llWidth  = fl.getWidth();
                        llHeight = fl.getHeight();
                        oldHeight = llHeight;

                    }
                    catch (Exception e) {
                        e.printStackTrace();
                        BLog.e(this.getClass().getName(), e);
                    }
                }
            });
        }
    }

    /**
     * Until a button is set, the drag branch of onTouch never runs.
     */
    protected void setFloatMenuBtn( ImageView floatMenuBtn ) {
        this.floatMenuBtn = floatMenuBtn;
    }

    /** 動画プレイヤー のリスナー
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // Returns false on every path except a button drag whose ACTION_UP has moved more than 10
        // px. A false result lets the touched view still handle the event itself, for example a
        // ScrollView scrolling.
        int newHeight;
        float newScale;
        int newWidth;

        try {

            // ScrollView または LinearLayout の上でタッチ・スライドされた場合
            // （動画プレイヤーを拡大縮小させる）
            if ((v.getClass() == ScrollView.class ) || (v.getClass() == LinearLayout.class )) {

                // The getClass comparison above matches only those exact classes, not subclasses.
                // Raw screen Y is used so the reference point does not shift while the frame
                // resizes.
                int scrollY = (int) event.getRawY();
                if (oldScrollY == 0) {
                    oldScrollY = scrollY;
                }

                switch ( event.getAction() ) {

                    //画面に触れる
                    case MotionEvent.ACTION_DOWN :
                        break;

                    // 画面から指を離す
                    case MotionEvent.ACTION_UP :
                        // Clearing to 0 makes the next gesture seed a fresh reference instead of
                        // measuring from this gesture's last point.
                        oldScrollY = 0;

                        break;

                    case MotionEvent.ACTION_MOVE :
                        // 表示エリアをタッチして、縮小
                        if(scrollY < oldScrollY) {
                            // The frame is already at the 0.5 floor, so further upward drags are
                            // ignored.
                            if(scale <= 0.5f){
                                break;
                            }

                            // Height changes by one pixel per pixel of finger travel. Example:
                            // llWidth 1080, llHeight 608, oldHeight 608 and the finger moving up
                            // 100 px give newHeight 508, newScale about 0.836 and newWidth
                            // (int)(1080 × 0.836) = 902.
                            newHeight = oldHeight - Math.abs(scrollY-oldScrollY);

                            newScale = ((float)newHeight/(float)llHeight);
                            newWidth = (int)(llWidth*newScale);

                            // Below half size, all three values snap to exactly half, for example
                            // 540 x 304 in the example above. Here the width comes from llWidth/2
                            // rather than from the ratio.
                            if(newScale <= 0.5f){
                                newScale = 0.5f;
                                newWidth  = llWidth/2;
                                newHeight = llHeight/2;
                            }

                            // 新しい幅、高さをセット
                            params.width  = newWidth;
                            params.height = newHeight;
                            // Centres the narrower frame horizontally within its parent.
                            params.gravity = Gravity.CENTER_HORIZONTAL;
                            fl.setLayoutParams(params);

                            // 画面サイズに合わせてコントロールパネルのスタイル変更
                            changeSizeThumbnailImageView(newWidth,newHeight);

                            // Moves the lower images in proportion to how far the frame has
                            // shrunk, weighted by a resource integer divided by 10. With
                            // prevNextHeight 200, newScale 0.5 and a resource value of 10, the
                            // result is 200 − 200 × 0.5 × 1 = 100. At scale 1.0 the result equals
                            // prevNextHeight.
                            float nextHeight = prevNextHeight - (prevNextHeight * (1.0f-newScale) * ((float)getResources().getInteger(R.integer.movie_detail_prev_next_location_scale)/10.0f));
                            changeLocationPrevNextImageView(nextHeight);
                            //　プレイヤーを拡大縮小する
                            if(playerFragment != null)
                                playerFragment.changeScreenSize(newWidth, newHeight);

                            // Saving this state makes the next MOVE delta relative to this event
                            // rather than to the gesture start.
                            oldScrollY = scrollY;
                            oldWidth   = newWidth;
                            oldHeight  = newHeight;
                            scale = newScale;

                        }
                        // 表示エリアをタッチして、拡大
                        else if(scrollY > oldScrollY) {
                            // At full size, downward drags only re-apply the full dimensions and
                            // the thumbnail hook. The prev/next hook and the player are not
                            // called, and oldScrollY is not updated.
                            if(scale >= 1.0f){
                                // 新しい幅、高さをセット
                                params.width  = llWidth;
                                params.height = llHeight;
                                params.gravity = Gravity.CENTER_HORIZONTAL;
                                fl.setLayoutParams(params);

                                // 画面サイズに合わせてコントロールパネルのスタイル変更
                                changeSizeThumbnailImageView(llWidth,llHeight);

                                break;
                            }

                            // Mirrors the shrink path with a symmetric clamp at full size. For
                            // example, 508 plus a 150 px drag gives 658, whose ratio exceeds 1.0,
                            // so the size snaps back to 1080 x 608.
                            newHeight = oldHeight + Math.abs(scrollY-oldScrollY);

                            newScale = ((float)newHeight/(float)llHeight);
                            newWidth = (int)(llWidth*newScale);

                            if(newScale >= 1.0f){
                                newScale = 1.0f;
                                newWidth  = llWidth;
                                newHeight = llHeight;
                            }

                            // 新しい幅、高さをセット
                            params.width  = newWidth;
                            params.height = newHeight;
                            params.gravity = Gravity.CENTER_HORIZONTAL;
                            fl.setLayoutParams(params);

                            // 画面サイズに合わせてコントロールパネルのスタイル変更
                            changeSizeThumbnailImageView(newWidth,newHeight);

                            float nextHeight = prevNextHeight - (prevNextHeight * (1.0f-newScale) * ((float)getResources().getInteger(R.integer.movie_detail_prev_next_location_scale)/10.0f));
                            changeLocationPrevNextImageView(nextHeight);
                            //　プレイヤーを拡大縮小する
                            if(playerFragment != null)
                                playerFragment.changeScreenSize(newWidth, newHeight);

                            oldScrollY = scrollY;
                            oldWidth   = newWidth;
                            oldHeight  = newHeight;
                            scale = newScale;
                        }
                        break;

                    default:
                        // Other actions, such as ACTION_CANCEL, only move the reference point
                        // without resizing.
                        oldScrollY = scrollY;
                        break;
                }
            }

            // 浮遊するメニューボタンをドラッグして移動させる
            else if( (floatMenuBtn != null) && (v == floatMenuBtn) ){
                int scrollY = (int) event.getRawY();
                int scrollX = (int) event.getRawX();

                // A zero value marks the start of a drag, so the first event after a reset also
                // records initialScrollY and initialScrollX as the drag origin.
                if (oldScrollY == 0) {
                    oldScrollY = scrollY;
                    initialScrollY = scrollY;
                }
                if (oldScrollX == 0) {
                    oldScrollX = scrollX;
                    initialScrollX = scrollX;
                }

                switch ( event.getAction() ) {
                    //画面に触れる それまでの動きの履歴をリセットする
                    case MotionEvent.ACTION_DOWN :
                        // This reset runs after the seeding above, so the origin comes from the
                        // first event after ACTION_DOWN, not from the down point. Returning false
                        // lets the button still see the press.
                        initialScrollY = -1;
                        initialScrollX = -1;
                        oldScrollY = 0;
                        oldScrollX = 0;

                        return false;

                    // 画面から指を離す、タッチ開始時から10pxを超えて移動していたらイベントを消費する
                    case MotionEvent.ACTION_UP :
                        boolean moved = false;
                        // If no MOVE came between, the seeding block set the origin to the UP
                        // point itself, so both distances are 0 and the tap is not consumed. A
                        // drag of 11 px on either axis returns true, so the button's own click
                        // handling does not run. The single | evaluates both sides.
                        if( (Math.abs(scrollY - initialScrollY) > 10) | (Math.abs(scrollX - initialScrollX) > 10) ){
                            moved = true;
                        }

                        // 履歴を抹消する
                        initialScrollY = -1;
                        initialScrollX = -1;
                        oldScrollY = 0;
                        oldScrollX = 0;

                        return moved;

                    // 表示エリアをタッチして移動中、その値を適応して、ボタンの位置を再セットする
                    case MotionEvent.ACTION_MOVE :
                        // Y軸 上に移動
                        if(scrollY < oldScrollY) {
                            // ivTop is kept between 0 and initialIvTop, and ivLeft between 0 and
                            // initialIvLeft, so the button stays between the top-left edge and its
                            // limit on each axis.
                            ivTop = ivTop - Math.abs(scrollY-oldScrollY);
                            if( ivTop < 0.0f ){ ivTop = 0.0f; }

                            oldScrollY = scrollY;

                        }
                        // Y軸 下に移動
                        else if(scrollY > oldScrollY) {
                            ivTop = ivTop + Math.abs(scrollY-oldScrollY);
                            if( ivTop > initialIvTop ){ ivTop = initialIvTop; }

                            oldScrollY = scrollY;
                        }

                        // X軸 左に移動
                        if(scrollX < oldScrollX) {
                            ivLeft = ivLeft - Math.abs(scrollX-oldScrollX);
                            if( ivLeft < 0.0f ){ ivLeft = 0.0f; }

                            oldScrollX = scrollX;

                        }
                        // X軸 右に移動
                        else if(scrollX > oldScrollX) {
                            ivLeft = ivLeft + Math.abs(scrollX-oldScrollX);
                            if( ivLeft > initialIvLeft ){ ivLeft = initialIvLeft; }

                            oldScrollX = scrollX;
                        }

                        // setX and setY use the parent's coordinates, while the deltas come from
                        // raw screen coordinates. Only differences are applied, so the offset
                        // between the two systems does not matter.
                        floatMenuBtn.setY(ivTop);
                        floatMenuBtn.setX(ivLeft);

                        break;

                    default:
                        // Other actions update both reference points without moving the button.
                        oldScrollY = scrollY;
                        oldScrollX = scrollX;
                        break;
                }
            }

            return false;
        }
        catch (Exception e) {
            e.printStackTrace();
            // Any exception is logged and the event is left unconsumed.
            BLog.e(this.getClass().getName(), e);

            return false;
        }
    }

    /** 動画プレイヤーの大きさに合わせて関連するViewの大きさを変える
     *
     * @param height 動画の縦幅
     */
    protected void changeSizeThumbnailImageView( int width, int height ) {
        //各Viewクラスでオーバーライドする
    }

    /** 動画ビューに関する下部の画像のY座標を変える
     */
    protected void changeLocationPrevNextImageView(float height) {
    }
}
