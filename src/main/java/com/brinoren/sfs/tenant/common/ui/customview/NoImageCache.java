/*
 * Image cache that keeps nothing: every lookup misses and stored bitmaps are dropped, so the
 * loader never serves a bitmap from memory.
 */
package com.brinoren.sfs.tenant.common.ui.customview;

import android.graphics.Bitmap;

import com.android.volley.toolbox.ImageLoader;

/**
 * 何も保持しない画像キャッシュ（画像キャッシュを無効化する）.
 */
public class NoImageCache implements ImageLoader.ImageCache {

	@Override
	public Bitmap getBitmap(String url) {
		return null;
	}

	@Override
	public void putBitmap(String url, Bitmap bitmap) {
	}
}
