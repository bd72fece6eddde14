/*
 * Decodes image bytes into a Bitmap that is downsampled by a power of two, so it is no bigger than
 * the requested size needs. The first decode reads only the bounds. calculateInSampleSize then
 * picks the factor, and the second decode produces the pixels.
 */
package com.brinoren.sfs.tenant.common.helper;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import timber.log.Timber;

public class BitmapHelper {
	
	/**
	 * サンプルサイズの指定
	 * @param options 元画像のオプション
	 * @param reqWidth 要求する幅
	 * @param reqHeight 要求する高さ
	 * @return サンプルサイズ
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		int inWidth = options.outWidth;
		int inHeight = options.outHeight;

		int inSampleSize = 1;

		// Doubles the factor while either side, after integer division, is still larger than
		// requested. Example: 4000x3000 into 1000x1000 tries 1, then 2, then 4. At 4 the sides are
		// 1000x750, so 4 is returned.
		while (inHeight / inSampleSize > reqHeight || inWidth / inSampleSize > reqWidth) {
			inSampleSize *= 2;
		}

		Timber.d(
                "calculateInSampleSize: in=%dx%d, req=%dx%d, inSampleSize=%d",
                inWidth, inHeight, reqWidth, reqHeight, inSampleSize
        );

		return inSampleSize;
	}

	/**
	 * サンプリングしたbyte[]からBitmapに変換する
	 * @param byteArrays 画像データ
	 * @param reqWidth 要求する幅
	 * @param reqHeight 要求する高さ
	 * @return 変換したBitmap
	 */
	public static Bitmap decodeSampleBitmapFromByteArray(byte [] byteArrays, int reqWidth, int reqHeight) {

		BitmapFactory.Options options = new BitmapFactory.Options();
		// With inJustDecodeBounds set, only outWidth and outHeight are filled in and no pixels are
		// allocated.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(byteArrays, 0, byteArrays.length, options);

		options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

		// Must be reset, or the second decode would also return only bounds and no Bitmap.
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeByteArray(byteArrays, 0, byteArrays.length, options);
	}

}
