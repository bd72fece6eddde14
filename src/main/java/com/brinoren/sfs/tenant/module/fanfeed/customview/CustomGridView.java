/*
 * Subclass that only forwards the three standard view constructors to the renewal grid, so layouts
 * can use either class name and get the same drawing.
 */
package com.brinoren.sfs.tenant.module.fanfeed.customview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * フィード詳細の画像グリッド(1〜4枚、5枚以上は「+N」表示)。表示は renewal の CustomGridView と同じ。
 */
public class CustomGridView extends com.brinoren.sfs.tenant.module.fanfeed.customview.renewal.CustomGridView {

    public CustomGridView(Context context) {
        super(context);
    }

    public CustomGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
