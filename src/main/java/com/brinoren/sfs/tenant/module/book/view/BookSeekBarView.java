/*
 * Overlay for the book player that combines the layout's title and collection button with a close
 * button and a page seek bar that it creates itself. The constructor adds the seek bar along the
 * bottom and the close button at the top right, before inflation adds the layout's children.
 * onFinishInflate then looks those children up and rearranges them. Setters route taps to the
 * caller's listeners, and the seek bar reports only user drags. setMax, setReadMarker and
 * setProgress must all use the same zero-based position scale.
 */
package com.brinoren.sfs.tenant.module.book.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.brinoren.sfs.tenant.R;

/**
 * 絵本プレーヤーのヘッダー（タイトル・閉じるボタン）、コレクションボタンとページのシークバー.
 * タイトル（book_player_title）とコレクションボタン（book_player_add_collection）はレイアウトの子ビュー、
 * 閉じるボタンとシークバーはこのビューが加える.
 * ポジションは0始まりのページ（横向きは見開き）の番号. 右開きではシークバーを左右反転し、1ページ目を右端にする.
 */
public class BookSeekBarView extends FrameLayout {

    public interface OnProgressChangeListener {
        void onProgressChange(int position);
    }

    private OnProgressChangeListener mOnProgressChangeListener;
    private SeekBar mSeekBar;
    private ImageView mCloseButton;
    private View mHeader;
    private View mCollectionButton;

    public BookSeekBarView(Context context) {
        this(context, null);
    }

    public BookSeekBarView(Context context, AttributeSet attrs) {
        super(context, attrs);

        mSeekBar = new SeekBar(context);
        mSeekBar.setBackgroundColor(Color.argb(0x99, 0, 0, 0));
        // 16dp of padding on every side, converted to pixels by screen density; density 3 gives
        // 48px.
        int padding = (int) (getResources().getDisplayMetrics().density * 16);
        mSeekBar.setPadding(padding, padding, padding, padding);
        // Starts with a single position until setMax supplies the real count.
        mSeekBar.setMax(0);
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only drags are reported, so setProgress calls from code do not loop back into
                // the listener.
                if (fromUser && mOnProgressChangeListener != null) {
                    mOnProgressChangeListener.onProgressChange(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        addView(mSeekBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        mCloseButton = new ImageView(context);
        mCloseButton.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        int size = (int) (getResources().getDisplayMetrics().density * 44);
        // Square 44dp touch target pinned to the top right corner.
        addView(mCloseButton, new LayoutParams(size, size, Gravity.TOP | Gravity.RIGHT));
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // These children exist only after inflation, so the lookups cannot run in the constructor;
        // for a view built in code both stay null and their setters do nothing.
        mHeader = findViewById(R.id.book_player_title);
        mCollectionButton = findViewById(R.id.book_player_add_collection);
        // 閉じるボタンはヘッダーの上に重ねる
        mCloseButton.bringToFront();
        // コレクションボタンはシークバーの上に置く
        if (mCollectionButton != null) {
            LayoutParams lp = (LayoutParams) mCollectionButton.getLayoutParams();
            // Adds 56dp to whatever margin the layout gave; the cast requires the button to be a
            // direct child using FrameLayout parameters.
            lp.bottomMargin += (int) (getResources().getDisplayMetrics().density * 56);
            mCollectionButton.setLayoutParams(lp);
        }
    }

    public void setOnProgressChangeListener(OnProgressChangeListener listener) {
        mOnProgressChangeListener = listener;
    }

    public void setOnHeaderClickListener(OnClickListener listener) {
        if (mHeader != null) {
            mHeader.setOnClickListener(listener);
        }
    }

    public void setOnCloseButtonClickListener(OnClickListener listener) {
        mCloseButton.setOnClickListener(listener);
    }

    public void setOnCollectionClickListener(OnClickListener listener) {
        if (mCollectionButton != null) {
            mCollectionButton.setOnClickListener(listener);
        }
    }

    public void setCollectionButtonVisible(int visibility) {
        if (mCollectionButton != null) {
            mCollectionButton.setVisibility(visibility);
        }
    }

    /**
     * 右開きは先へ進むほどつまみが左へ動く.
     */
    public void setBindingRight(boolean bindingRight) {
        // Mirroring the whole bar flips the thumb's direction without changing progress values, so
        // position 0 sits at the right edge.
        mSeekBar.setScaleX(bindingRight ? -1f : 1f);
    }

    /**
     * ページ（見開き）数. ポジションは0からcount - 1.
     */
    public void setMax(int count) {
        // The maximum is the last position and never goes below 0: 10 pages give max 9, and an
        // empty book gives max 0.
        mSeekBar.setMax(Math.max(count - 1, 0));
    }

    /**
     * 既読マーカー（1始まり）をセカンダリの進捗で示す.
     */
    public void setReadMarker(int readMarker) {
        // Converts the 1-based marker to a position: marker 3 becomes secondary progress 2, and 0
        // or less clamps to 0.
        mSeekBar.setSecondaryProgress(Math.max(readMarker - 1, 0));
    }

    public void setProgress(int position) {
        mSeekBar.setProgress(position);
    }

    public int getProgress() {
        return mSeekBar.getProgress();
    }
}
