/*
 * A custom view that draws a vertical stack of title, roof and outline bitmaps, each scaled to the
 * view width, plus a link button over the outline, and maps taps on that button to a callback. All
 * layout is worked out in onDraw. Each image is placed 15dp below the previous one and sized by
 * its fraction in ritsu, and the bottom of the last one is stored as viewHeight. The (Context, w,
 * h) constructor runs onDraw with a null canvas to compute rectangles and height without drawing.
 * Touch handling checks the up position against the button rectangles in points from the latest
 * draw and reports the image index through IPointKiyaku.
 */
package com.brinoren.sfs.tenant.module.point.activity.kiyaku;

import android.annotation.SuppressLint;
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

public class KiyakuView extends View {

    /**
     * The outline's index in images, which is the index onDraw records for its button.
     */
    public static final int KIYAKU_BTN_LINK = 2;
    /**
     * In pixels; set by every onDraw call, including the null-canvas sizing pass.
     */
    private float viewHeight; //上端からの絶対Y位置

    /**
     * Receives the images index whose button was tapped.
     */
    interface IPointKiyaku {
        void KiyakuTapRowNum(int iCol);
    }

    private IPointKiyaku OnPointKiyakuListener = null;

    // コールバックをセットする
    public void setOnPointKiyaku(IPointKiyaku listener) {
        this.OnPointKiyakuListener = listener;
    }

    public KiyakuView(Context context) {
        super(context);
        this.commonInit();
    }
    public KiyakuView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.commonInit();
    }
    public KiyakuView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.commonInit();
    }

    // 表示サイズを受け取り、onDraw(null)で表示高さを事前に計算する
    @SuppressLint({"WrongCall"})
    public KiyakuView(Context context, int w, int h) {
        super(context);
        this.commonInit();

        // Must be set before onDraw(null), because a null canvas makes onDraw use _w/_h instead of
        // getWidth/getHeight, which are 0 before layout.
        _w = w;
        _h = h;

        // With a null canvas MyDrawBitmap draws nothing, but points and viewHeight are still
        // filled.
        this.onDraw(null);
        return;
    }

    /**
     * images holds the three stacked bitmaps; the button bitmap img03 is drawn separately.
     * ritsu[i] is the width fraction left as margin for image i: ritsu[1] also offsets the title,
     * ritsu[3] sizes the button, and ritsu[0] is not read. hasBtn marks index 2 as the only image
     * with a button.
     */
    private void commonInit() {
        this.img00 = BitmapFactory.decodeResource(getResources(), R.drawable.kounyuu_title);
        this.img01 = BitmapFactory.decodeResource(getResources(), R.drawable.kounyuu_roof);
        this.img02 = BitmapFactory.decodeResource(getResources(), R.drawable.kiyaku_outline);
        this.img03 = BitmapFactory.decodeResource(getResources(), R.drawable.kiyaku_button_link);
        this.images = new ArrayList<>(Arrays.asList(img00, img01, img02));
        this.ritsu = new ArrayList<Float>(Arrays.asList(0f, 0.025f, 0.1f, 0.17f));
        this.hasBtn = new ArrayList<Integer>(Arrays.asList(0, 0, 1));

        this.points = new ArrayList<>();
        return;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Uses the spec sizes directly, so the fixed height KiyakuFragment sets in LayoutParams
        // becomes the measured height.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
        final int measuredHeight = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(measuredWidth, measuredHeight);
        return;
    }

    List<TOUCH_POINT> points;

    Point touchPt;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // getAction is not masked, so multi-touch pointer events fall to the default branch and
        // are not consumed.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Down only records the point; returning true makes the view receive the matching
                // up event.
                touchPt = new Point((int)event.getX(), (int)event.getY());
                invalidate();
                return true;

            case MotionEvent.ACTION_UP:
                // Entries come in draw order, and the loop stops at the first hit. The rectangles
                // come from the latest draw.
                for (int i = 0; i < points.size(); i++) {
                    TOUCH_POINT item = points.get(i);
                    if (touchPt != null && item.rc.contains(touchPt.x, touchPt.y)) {
                        if (OnPointKiyakuListener != null) {
                            OnPointKiyakuListener.KiyakuTapRowNum(item.itemNo);
                        }
                        break;
                    }
                }
                // Cleared so that an up event with no preceding down cannot hit a button.
                touchPt = null;
                invalidate();
                return true;

            default:
                return false;
        }
    }


    /**
     * Used only by the null-canvas sizing pass in onDraw.
     */
    int _w;
    int _h;

    // イメージ
    List<Bitmap> images;

    Bitmap img00;
    Bitmap img01;
    Bitmap img02;
    Bitmap img03;

    // イメージの比率
    List<Float> ritsu;
    List<Integer> hasBtn;

    class TOUCH_POINT {
        int itemNo;
        RectF rc;
    };

    /**
     * Both helpers turn x, y, width, height into left, top, right, bottom.
     */
    Rect toMakeRect(int a, int b, int c, int d) {
        return new Rect(a, b, a + c, b + d);
    }
    RectF toMakeRectF(float a, float b, float c, float d) {
        return new RectF(a, b, a + c, b + d);
    };

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        RectF rc;

        if (canvas == null) {
            // 初期化前
            rc = toMakeRectF(0f, 0f, this._w, this._h);
        }
        else {
            rc = toMakeRectF(0f, 0f, this.getWidth(), this.getHeight());
        }

        // Scales the title to 60% of the view width. For example, width 1080 and a 500px title
        // give scale 1.296, so the title is drawn 648px wide at offset 27 on both axes (1080 ×
        // 0.025).
        float iScale = (float)((double)(rc.width() / img00.getWidth()) * 0.6);
        RectF rc_paste = toMakeRectF(rc.width() * ritsu.get(1), rc.width() * ritsu.get(1), img00.getWidth() * iScale, img00.getHeight() * iScale);
        Rect rc_1 = toMakeRect(0, 0, img00.getWidth(), img00.getHeight());

        MyDrawBitmap(canvas, img00, null, rc_paste);

        // Cleared on each draw, so points holds only rectangles from this pass.
        points.clear();
        int imagesSize = images.size();
        for (int nCut_i = 1; nCut_i < imagesSize; ++nCut_i) {
            // Both branches pick images[i-1], and getImageRect does not read this argument.
            Bitmap b_0 = (nCut_i == 1 ? images.get(0) : images.get(nCut_i - 1));
            Bitmap b_1 = images.get(nCut_i);
            // Each image starts 15dp below the bottom of the previous rectangle.
            rc_paste = getImageRect(rc, b_0, b_1, rc_paste.top + rc_paste.height(), ritsu.get(nCut_i));

            rc_1 = toMakeRect(0, 0, b_1.getWidth(), b_1.getHeight());
            MyDrawBitmap(canvas, b_1, null, rc_paste);

            if (hasBtn.get(nCut_i) == 1) {
                PointF pt = new PointF(rc_paste.width() * 0.16f, rc_paste.height() * 0.5f);
                float dm = dpToPx(10f);
                // Only the left, width and height of this rectangle are used. The button takes 83%
                // of the width (ritsu[3] is 0.17) and is centred, and its top is the outline's
                // centerY plus one button height plus 10dp.
                RectF rc_paste_b = getImageRect(rc, img02, img03, rc_paste.top + rc_paste.height(), ritsu.get(3));
                RectF rc_btn = toMakeRectF(rc_paste_b.left, rc_paste.centerY() + rc_paste_b.height() + dm, rc_paste_b.width(), rc_paste_b.height());

                MyDrawBitmap(canvas, img03, null, rc_btn);

                // Caps the list at hasBtn.size() entries. The list is cleared on each draw,
                // so it holds only the current rectangles.
                if (points.size() < hasBtn.size()) {
                    TOUCH_POINT item = new TOUCH_POINT();
                    item.itemNo = nCut_i;
                    item.rc = rc_btn;
                    points.add(item);
                }
            }
        }

        // The height comes from the last image rectangle only; the button rectangle is not
        // counted.
        viewHeight = rc_paste.bottom;
        return;
    }

    public int getViewHeight() {
        Log.d("MyDebug", String.format("viewHeight : %f", viewHeight));
        return (int)viewHeight;
    }


    /**
     * Centres b_1 horizontally at rc.width × (1 − iScale) wide and keeps its aspect ratio. For
     * example, width 1080 and iScale 0.1 give 972px wide at left 54, with the top 15dp below
     * rcY_0.
     */
    RectF getImageRect(RectF rc, Bitmap b_0, Bitmap b_1, float rcY_0, float iScale) {
        float iDest = rc.width() * iScale;
        float iW = b_1.getWidth();
        float iH = b_1.getHeight();

        float r = (rc.width() - iDest) / iW;
        PointF pt = new PointF(iDest / 2f, rcY_0 + dpToPx(15f));

        return toMakeRectF(pt.x, pt.y, iW * r, iH * r);
    }


    /**
     * A null canvas skips drawing; a null source rect draws the whole bitmap into rcDest.
     */
    void MyDrawBitmap(Canvas canvas, Bitmap bitmap, Rect rcFrom, RectF rcDest) {
        if (canvas != null) {
            canvas.drawBitmap(bitmap, rcFrom, rcDest, null);
        }
        return;
    }

    /**
     * Unlike the fragment's int version, this returns an unrounded float.
     */
    float dpToPx(float dp) {
        return dp * getResources().getDisplayMetrics().density;
    }

}
