/*
 * Draws a purchase screen as a vertical stack of bitmap resources scaled to the view width, and
 * turns taps on the drawn areas into item numbers for a listener. Each onMyDraw pass rebuilds the
 * points list of tappable rectangles as it lays out the title, the banner rows and the back
 * button, and it ends by storing viewHeight from the back button's position. A touch-down saves
 * touchPt and redraws, so a buy button under the finger is drawn over with its highlighted image.
 * The matching touch-up hit-tests that saved point against points and passes the first hit's
 * itemNo to the listener. With a null canvas the same layout runs without drawing anything.
 */
package com.brinoren.sfs.tenant.module.point.activity.purchase;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.brinoren.sfs.tenant.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PurchaseView extends View {
    // 定数
    public static final int BTN_BACK    = 10;
    /**
     * These are row indices into images and hasBtn, and also the itemNo values sent to the
     * listener; BTN_BACK is 10 so that the eleventh entry of hasBtn covers the back button.
     */
    public static final int BTN_SHIKIN  = 9;
    public static final int ITEM_120PT  = 2;
    public static final int ITEM_360PT  = 3;
    public static final int ITEM_620PT  = 4;
    public static final int ITEM_1300PT = 5;
    public static final int ITEM_3350PT = 6;
    public static final int ITEM_8150PT = 7;
    public static final int ITEM_12550PT = 8;
    /**
     * These are listed in the same order as ITEM_120PT to ITEM_12550PT, so each ITEM_ constant
     * minus 2 is the index of its string in items.
     */
    public static final String S_ITEM_120PT  = "sfs_gfc_gpoint_120";
    public static final String S_ITEM_360PT  = "sfs_gfc_gpoint_360";
    public static final String S_ITEM_620PT  = "sfs_gfc_gpoint_600";
    public static final String S_ITEM_1300PT = "sfs_gfc_gpoint_1200";
    public static final String S_ITEM_3350PT = "sfs_gfc_gpoint_3000";
    public static final String S_ITEM_8150PT = "sfs_gfc_gpoint_6800";
    public static final String S_ITEM_12550PT = "sfs_gfc_gpoint_9800";
    public static final List<String> items = new ArrayList<>(
            Arrays.asList(
                    S_ITEM_120PT,
                    S_ITEM_360PT,
                    S_ITEM_620PT,
                    S_ITEM_1300PT,
                    S_ITEM_3350PT,
                    S_ITEM_8150PT,
                    S_ITEM_12550PT
            )
    );

    // メンバー変数
    private int _w;
    /**
     * _w and _h are the size given to the four-argument constructor, and layout uses them only
     * when onMyDraw runs without a canvas.
     */
    private int _h;
    /**
     * Set at the end of each onMyDraw pass, so it reads 0 before the first pass.
     */
    private float viewHeight;
    private IPointPurchase OnPointPurchaseListener;

    // 画像データ
    Bitmap img00;
    Bitmap img01;
    Bitmap img02;
    Bitmap img03;
    Bitmap img04;
    Bitmap img05;
    Bitmap img06;
    Bitmap img07;
    Bitmap img08;
    Bitmap img09;
    Bitmap img10;
    Bitmap img11;
    Bitmap img12;
    /**
     * Holds img00 to img09 in row order; img10 to img12 are left out because onMyDraw uses them
     * directly.
     */
    List<Bitmap> images;
    /**
     * Gives each row's total horizontal margin as a fraction of the view width, and getImageRect
     * splits that margin evenly between the left and right sides.
     */
    List<Float> ritsu;
    /**
     * Sets what each index registers for touch: 0 nothing, 1 a buy button drawn over the banner, 2
     * the whole banner; it is one longer than images so index BTN_BACK can be looked up.
     */
    List<Integer> hasBtn;

    // タッチ位置
    Point touchPt;
    /**
     * Each entry is one tappable area from the last layout pass, holding its rectangle in view
     * coordinates and the number reported when it is tapped.
     */
    class TOUCH_POINT {
        int itemNo;
        RectF rc;
    }
    /**
     * Cleared and refilled on every onMyDraw, so hit-testing uses the most recent layout.
     */
    List<TOUCH_POINT> points;

    /**
     * Receives the itemNo of the tapped area when the finger lifts.
     */
    interface IPointPurchase {
        void PurchaseTapRowNum(int RowNum);
    }
    public void setOnPointPurchase(IPointPurchase listener) {
        this.OnPointPurchaseListener = listener;
    }

    // コンストラクタ
    public PurchaseView(Context context) {
        super(context);
        commonInit();
    }
    public PurchaseView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        commonInit();
    }
    public PurchaseView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        commonInit();
    }
    /**
     * Lays out against the given size with no canvas, so that viewHeight and points exist before
     * the view is drawn; getWidth() is still 0 at this point, and the back-button scale has a
     * fallback for that case.
     */
    public PurchaseView(Context context, int w, int h) {
        super(context);
        commonInit();
        _w = w;
        _h = h;
        onMyDraw(null);
    }
    private void commonInit() {
        img00 = BitmapFactory.decodeResource(getResources(), R.drawable.kounyuu_title);
        img01 = BitmapFactory.decodeResource(getResources(), R.drawable.kounyuu_roof);
        img02 = BitmapFactory.decodeResource(getResources(), R.drawable.kounyuu_120pt);
        img03 = BitmapFactory.decodeResource(getResources(), R.drawable.kounyuu_360pt);
        img04 = BitmapFactory.decodeResource(getResources(), R.drawable.kounyuu_620pt);
        img05 = BitmapFactory.decodeResource(getResources(), R.drawable.kounyuu_1300pt);
        img06 = BitmapFactory.decodeResource(getResources(), R.drawable.kounyuu_3350pt);
        img07 = BitmapFactory.decodeResource(getResources(), R.drawable.kounyuu_8150pt);
        img08 = BitmapFactory.decodeResource(getResources(), R.drawable.kounyuu_12550pt);
        img09 = BitmapFactory.decodeResource(getResources(), R.drawable.kounyuu_button_shikin);
        img10 = BitmapFactory.decodeResource(getResources(), R.drawable.kounyuu_button_back);
        img11 = BitmapFactory.decodeResource(getResources(), R.drawable.kounyuu_button_buy);
        img12 = BitmapFactory.decodeResource(getResources(), R.drawable.kounyuu_button_buy_hilight);
        images = new ArrayList<>(
                Arrays.asList(img00, img01, img02, img03, img04, img05, img06, img07, img08, img09)
        );
        ritsu = new ArrayList<>(
                Arrays.asList(0.00f, 0.025f, 0.1f, 0.1f, 0.1f, 0.1f, 0.1f, 0.1f, 0.1f, 0.1f)
        );
        hasBtn = new ArrayList<>(
                Arrays.asList(0, 0, 1, 1, 1, 1, 1, 1, 1, 2, 2)
        );
        points = new ArrayList<>();
    }

    // 画面の大きさを設定
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Uses the size from each spec whatever its mode, so the view takes the full size it is
        // offered instead of a size measured from its content.
        setMeasuredDimension(
                MeasureSpec.getSize(widthMeasureSpec),
                MeasureSpec.getSize(heightMeasureSpec)
        );
    }

    // タッチイベント
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            // Returning true keeps the rest of this gesture, including the touch-up, coming to
            // this view; invalidate lets onMyDraw draw the pressed highlight.
            case MotionEvent.ACTION_DOWN:
                touchPt = new Point((int)event.getX(), (int)event.getY());
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                // The hit test uses the touch-down point rather than where the finger lifts, and
                // break stops at the first matching rectangle in registration order.
                for (int i = 0; i < points.size(); i++) {
                    TOUCH_POINT p = points.get(i);
                    if (touchPt != null) {
                        if (p.rc.contains(touchPt.x, touchPt.y)) {
                            if (OnPointPurchaseListener != null)
                                OnPointPurchaseListener.PurchaseTapRowNum(p.itemNo);
                            break;
                        }
                    }
                }
                // Clearing the point and redrawing removes the highlight.
                touchPt = null;
                invalidate();
                return true;
        }
        return false;
    }

    // 長方形を作る
    Rect toMakeRect(int x, int y, int w, int h) {
        return new Rect(x, y, x + w, y + h);
    }
    RectF toMakeRectF(float x, float y, float w, float h) {
        return new RectF(x, y, x + w, y + h);
    }

    // 描画
    ////////////////////////////////////////////////////////////////////////////////
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        onMyDraw(canvas);
    }

    void onMyDraw(Canvas canvas) {
        // Cleared first so that rectangles from an earlier layout do not stay tappable.
        points.clear();
        // サイズ
        RectF r;
        // Without a canvas the layout uses the constructor's _w and _h; otherwise it uses the
        // current view size.
        if (canvas == null)
            r = toMakeRectF(0, 0, _w, _h);
        else
            r = toMakeRectF(0, 0, getWidth(), getHeight());

        // title
        float title_ritsu = (float)((r.width() / img00.getWidth()) * 0.6);
        float title_x = r.width() * 0.025f;
        float title_y = r.width() * 0.025f;
        float title_w = img00.getWidth() * title_ritsu;
        float title_h = img00.getHeight() * title_ritsu;
        RectF rc = toMakeRectF(title_x, title_y, title_w, title_h);
        MyDrawBitmap(canvas, img00, null, rc);

        // images
        for (int i = 1; i < images.size(); i++){
            Bitmap bmpJou, bmpChuu;
            RectF rcTarget;
            // Indices 3 to 8 match the listed cases and are passed over, so only rows 1, 2 and 9
            // are laid out and drawn, each directly below the previous drawn row.
            switch (i) {
                case ITEM_360PT:
                case ITEM_620PT:
                case ITEM_1300PT:
                case ITEM_3350PT:
                case ITEM_8150PT:
                case ITEM_12550PT:
                    break;

                default:
                    if (i == 1) {
                        bmpJou = images.get(0);
                        bmpChuu = images.get(i);
                    } else {
                        bmpJou = images.get(i - 1);
                        bmpChuu = images.get(i);
                    }
                    // 基準座標を立てる
                    rcTarget = getImageRect(
                            r,
                            bmpJou,
                            bmpChuu,
                            rc.top + rc.height(),
                            ritsu.get(i)
                    );
                    // Carrying this rectangle forward is what stacks the next row, and later the
                    // back button, beneath it.
                    rc = rcTarget;
                    // 共通
                    MyDrawBitmap(
                            canvas,
                            bmpChuu,
                            null,
                            rcTarget
                    );
                    // 個別部分
                    switch (hasBtn.get(i)) {
                        default:
                        case 0:
                            break;
                        case 1:
                            // 商品を買うボタンを描く
                            PointF btnSize = new PointF(
                                    rcTarget.width() * 0.16f,
                                    rcTarget.height() * 0.5f);
                            // The button is 16% of the banner's width and half its height. Its x
                            // is measured from the banner's width, not from its right edge, and
                            // its top sits banner height / 9.5 above the centre. For a 900x200
                            // banner the button is 144x100 at x 784.8 and y centerY - 21.05.
                            RectF rcBtn = toMakeRectF(
                                    rcTarget.width() - (btnSize.x / 1.25f),
                                    rcTarget.centerY() - (rcTarget.height() / 9.5f),
                                    btnSize.x,
                                    btnSize.y);
                            MyDrawBitmap(
                                    canvas,
                                    img11,
                                    null,
                                    rcBtn);
                            // 登録
                            if(points.size() < hasBtn.size()) {
                                TOUCH_POINT tpp1 = new TOUCH_POINT();
                                tpp1.itemNo = i;
                                tpp1.rc = rcBtn;
                                points.add(tpp1);
                            };
                            break;
                        case 2:
                        {
                            // 登録
                            if(points.size() < hasBtn.size()) {
                                // Type 2 rows make the whole banner rectangle tappable and draw no
                                // extra button.
                                TOUCH_POINT tpp1 = new TOUCH_POINT();
                                tpp1.itemNo = i;
                                tpp1.rc = rcTarget;
                                points.add(tpp1);
                            };
                        }
                            break;
                    }
                    break;
            }
        }

        // 戻るボタン
        float backScale = (getWidth() * 0.15f) / img10.getWidth();
        if (backScale == 0f)
            backScale = 1.0f;
        float backBtn_margin = r.width() * 0.025f;
        // Left-aligned with the last drawn row and placed one margin of 2.5% of the width below
        // it.
        float backBtn_x = rc.left;
        float backBtn_y = rc.top + rc.height() + backBtn_margin;
        float backBtn_w = img10.getWidth() * backScale;
        float backBtn_h = img10.getHeight() * backScale;
        RectF rcBackBtn = toMakeRectF(backBtn_x, backBtn_y, backBtn_w, backBtn_h);
        MyDrawBitmap(
                canvas,
                img10,
                null,
                rcBackBtn);
        // 登録
        if(points.size() < hasBtn.size()) {
            TOUCH_POINT tpp1 = new TOUCH_POINT();
            tpp1.itemNo = BTN_BACK;
            tpp1.rc = rcBackBtn;
            points.add(tpp1);
        };
        // 登録変更
        if (backScale > 1.0f && points.size() == hasBtn.size()) {
            TOUCH_POINT tpp1 = new TOUCH_POINT();
            tpp1.itemNo = BTN_BACK;
            tpp1.rc = rcBackBtn;
            points.set(points.size() - 1, tpp1);
        }

        // push-lightは最後に
        for (int i = 0; i < points.size(); i++) {
            TOUCH_POINT p = points.get(i);
            if (touchPt != null) {
                if (p.rc.contains(touchPt.x, touchPt.y)) {
                    switch (hasBtn.get(p.itemNo)) {
                        case 0:
                            break;
                        case 1:
                            MyDrawBitmap(
                                    canvas,
                                    img12,
                                    null,
                                    p.rc);
                            break;
                        case 2:
                            break;
                    }
                }
            }
        }

        // 表示の高さ設定
        viewHeight = rcBackBtn.bottom + (rcBackBtn.height() * 2);
    }

    /**
     * Truncates toward zero, and returns 0 until a layout pass has run.
     */
    public int getViewHeight() {
        Log.d("MyDebug", String.format("viewHeight : %f", viewHeight));
        return (int)viewHeight;
    }

    // 各画像の座標を取得
    RectF getImageRect(RectF baseRect,
                       Bitmap bmpJou,
                       Bitmap bmpChuu,
                       float JouBottom_y,
                       float ritsu) {
        // The row is centred with a total margin of ritsu times the base width, sits 15 units
        // below the previous bottom, and keeps the bitmap's aspect ratio; Chuu_Center serves as
        // the top-left corner. With base width 1000, ritsu 0.1 and an 800x160 bitmap, the scale is
        // 900/800 = 1.125, giving a 900x180 rect at x 50.
        float Chuu_w = baseRect.width() * ritsu;
        float Chuu_y = 15.0f;
        float Chuu_w_room = (float)bmpChuu.getWidth();
        float Chuu_h_room = (float)bmpChuu.getHeight();
        float Chuu_ritsu = (baseRect.width() - Chuu_w) / Chuu_w_room;
        PointF Chuu_Center = new PointF(Chuu_w / 2.0f, JouBottom_y + Chuu_y);
        return toMakeRectF(
                Chuu_Center.x,
                Chuu_Center.y,
                Chuu_w_room * Chuu_ritsu,
                Chuu_h_room * Chuu_ritsu
        );
    }

    // 画像を描く
    void MyDrawBitmap(Canvas canvas, Bitmap bmp, Rect rcSrc, RectF rcDst) {
        // A null canvas turns every draw into a no-op, which lets onMyDraw run as a layout pass
        // only.
        if (canvas != null)
            canvas.drawBitmap(bmp, rcSrc, rcDst, null);
    }
}
