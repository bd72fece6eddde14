/*
 * Downloads an image through the shared HttpController client and decodes it into a Bitmap. The
 * whole entity is buffered in memory before decoding, and the stream is closed in finally even if
 * decoding throws. The result can be null when the bytes do not decode as an image.
 */
package com.brinoren.sfs.tenant.module.live.net;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.entity.BufferedHttpEntity;

public class BitmapRequestHelper {

	public static Bitmap getBitmapFromUri(String uri) throws Exception {
		Bitmap bitmap = null;
		InputStream stream = null; 
		try {
			stream = getStreamFromUri(uri);
			bitmap = BitmapFactory.decodeStream(stream);
		}
		finally {
			if (stream != null) {
				stream.close();
			}
		}
		return bitmap;
	}

	private static InputStream getStreamFromUri(String uri) throws Exception {

		HttpGet req = new HttpGet(uri);
		HttpClient client = HttpController.getClient();
		HttpResponse response = client.execute(req);
		HttpEntity entity = response.getEntity();
		BufferedHttpEntity bufferedEntity = new BufferedHttpEntity(entity);

		return bufferedEntity.getContent();
	}
}
