/*
 * Performs one HTTP GET on a background thread and returns the response body decoded as UTF-8, or
 * null on any failure. Only the first URL passed to execute is used.
 */
package com.brinoren.sfs.tenant.module.mypage.async;

import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import timber.log.Timber;

/**
 * 指定URLへGETし、レスポンス本文を文字列で返すタスク
 */
public class AsyncHttpRequest extends AsyncTask<String, Void, String> {

	@Override
	protected String doInBackground(String... urls) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(urls[0]).openConnection();
			connection.setRequestMethod("GET");
			// For error status codes, getInputStream throws, so those responses end in the catch
			// and yield null.
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			// Copies the body in 4096-byte chunks until read returns -1 at end of stream.
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			in.close();
			return out.toString("UTF-8");
		} catch (Exception e) {
			Timber.e(e, e.getMessage());
			return null;
		} finally {
			// Runs on success and on failure, so the connection is always released.
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
