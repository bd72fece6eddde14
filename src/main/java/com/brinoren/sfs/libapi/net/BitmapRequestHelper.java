/*
 * Downloads an image over HTTP and decodes it into a Bitmap, either synchronously through
 * getBitmapFromUri or in the background through GetBitmapFromUriAsync. The async task calls the
 * same synchronous method in doInBackground, turns any exception into a logged null, and hands
 * that result to the optional listener on the UI thread.
 */
package com.brinoren.sfs.libapi.net;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.brinoren.sfs.libapi.core.Property;
import com.brinoren.sfs.libapi.exception.HttpException;
import com.brinoren.sfs.libcommon.util.BLog;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * URLから画像(Bitmap)を取得するヘルパー
 */
public class BitmapRequestHelper {

	/**
	 * URLの画像を取得する（通信を行うのでUIスレッド以外から呼ぶこと）
	 * @param uri 画像URL
	 * @return 画像（デコードできない場合はnull）
	 */
	public static Bitmap getBitmapFromUri(String uri) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(uri).openConnection();
		try {
			conn.setConnectTimeout(Property.getHttpTimeOut());
			conn.setReadTimeout(Property.getHttpSoTimeOut());
			conn.setInstanceFollowRedirects(true);
			conn.setRequestProperty("User-Agent", Property.getUserAgent());
			// Reading the status code performs the request; any status except 200, even another
			// 2xx such as 204, throws HttpException carrying that code.
			int statusCode = conn.getResponseCode();
			if (statusCode != HttpURLConnection.HTTP_OK) {
				throw new HttpException("Http Error statusCode[" + statusCode + "]", statusCode);
			}
			InputStream is = conn.getInputStream();
			try {
				// decodeStream returns null for bytes it cannot decode, so a 200 response can
				// still yield null.
				return BitmapFactory.decodeStream(is);
			} finally {
				is.close();
			}
		} finally {
			conn.disconnect();
		}
	}

	/**
	 * 画像の非同期取得。取得できなかった場合は null を通知する
	 */
	public static class GetBitmapFromUriAsync extends AsyncTask<String, Void, Bitmap> {

		public interface IGetBitmapFromUriAsync {
			void getBitmap(Bitmap bitmap);
		}

		private IGetBitmapFromUriAsync _listener;

		public void set_listener(IGetBitmapFromUriAsync _listener) {
			this._listener = _listener;
		}

		@Override
		protected Bitmap doInBackground(String... params) {
			try {
				return getBitmapFromUri(params[0]);
			} catch (Exception e) {
				BLog.e("BitmapRequestHelper#GetBitmapFromUriAsync", e);
				// A failed request reaches the listener as null, the same as an undecodable image.
				return null;
			}
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			if (_listener != null) {
				_listener.getBitmap(bitmap);
			}
		}
	}
}
