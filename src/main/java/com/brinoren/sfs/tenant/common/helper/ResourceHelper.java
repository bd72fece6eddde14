/*
 * Thin wrappers that fetch a string, drawable or dimension by resource id from a context;
 * ContextCompat handles the drawable lookup.
 */
package com.brinoren.sfs.tenant.common.helper;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

/**
 * リソース取得のヘルパー
 */
public class ResourceHelper {

	public static String getString(Context context, int resId) {
		return context.getResources().getString(resId);
	}

	public static Drawable getDrawable(Context context, int resId) {
		return ContextCompat.getDrawable(context, resId);
	}

	/**
	 * The dimension comes back already converted to pixels for the current display metrics.
	 */
	public static float getDimension(Context context, int resId) {
		return context.getResources().getDimension(resId);
	}
}
