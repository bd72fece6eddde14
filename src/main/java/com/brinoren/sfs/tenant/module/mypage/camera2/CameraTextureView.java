/*
 * A TextureView that can carry a preview size set from outside; the getters fall back to the
 * view's own laid-out size until a positive width or height has been stored.
 */
package com.brinoren.sfs.tenant.module.mypage.camera2;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

/**
 * camera2 のプレビューを表示する TextureView。プレビューの大きさを保持する
 */
public class CameraTextureView extends TextureView {

    /**
     * Zero means unset, and so does any value of zero or below, because the getters only use a
     * stored size when it is positive.
     */
    private int previewWidth = 0;
    private int previewHeight = 0;

    public CameraTextureView(Context context) {
        super(context);
    }

    public CameraTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CameraTextureView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * プレビューの大きさを設定する（未設定の間はビューの大きさを返す）
     */
    public void setPreviewSize(int width, int height) {
        previewWidth = width;
        previewHeight = height;
    }

    public int getPreviewWidth() {
        return previewWidth > 0 ? previewWidth : getWidth();
    }

    public int getPreviewHeight() {
        return previewHeight > 0 ? previewHeight : getHeight();
    }
}
