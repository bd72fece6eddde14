/*
 * Builds a horizontal, clickable button from an icon and a text label created in code. setInfo
 * fills both, and setReplyEnabled changes the enabled state and opacity of the whole row together.
 */
package com.brinoren.sfs.tenant.module.fanfeed.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * アイコンと文字からなる「いいね」「コメント」ボタン
 */
public class CustomReplyLayout extends LinearLayout {

    private final ImageView iconView;
    private final TextView textView;

    public CustomReplyLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        setClickable(true);
        iconView = new ImageView(context);
        textView = new TextView(context);
        // Leaves a 4dp gap to the left of the text, converted to pixels by screen density; for
        // example, 12 px at density 3.
        textView.setPadding((int) (4 * getResources().getDisplayMetrics().density), 0, 0, 0);
        addView(iconView);
        addView(textView);
    }

    public void setInfo(int iconResId, String text) {
        iconView.setImageResource(iconResId);
        textView.setText(text);
    }

    /** 押せない状態(いいね済み等)は薄く表示する */
    public void setReplyEnabled(boolean enabled) {
        setEnabled(enabled);
        setAlpha(enabled ? 1f : 0.4f);
    }
}
