/*
 * Stateless helpers for the book player: orientation checks and a round trip between a Bitmap and
 * a Base64 text form suitable for a string preference.
 */
package com.brinoren.sfs.tenant.module.book.util;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

import timber.log.Timber;

/**
 * 絵本プレーヤーの補助処理
 */
public class Util {

    /**
     * Any orientation other than landscape, undefined included, counts as portrait, so exactly one
     * of isPortrait and isLandScape is true.
     */
    public static boolean isPortrait(Context context) {
        return context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
    }

    public static boolean isLandScape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * BitmapをJPEGにしてBase64文字列にする. nullはnull.
     */
    public static String BitMapToString(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // Quality 100 keeps the most detail, but JPEG has no alpha channel, so transparent areas
        // do not survive the round trip.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        return Base64.encodeToString(stream.toByteArray(), Base64.DEFAULT);
    }

    /**
     * BitMapToStringの文字列をBitmapに戻す. 戻せない場合はnull.
     */
    public static Bitmap StringToBitMap(String bitmapString) {
        if (bitmapString == null) {
            return null;
        }
        try {
            // Malformed Base64 throws IllegalArgumentException, which is logged here; bytes that
            // are not an image make decodeByteArray return null; both cases end as null.
            byte[] data = Base64.decode(bitmapString, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(data, 0, data.length);
        } catch (IllegalArgumentException e) {
            Timber.e(e, "StringToBitMap");
            return null;
        }
    }
}
