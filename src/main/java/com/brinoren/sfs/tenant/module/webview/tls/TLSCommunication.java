/*
 * Runs one GET on a background thread, using a TLSv1.2 context for HTTPS, and records the status,
 * the reason, the first value of each header, the content type split into type and charset, and
 * the raw body. Results live in instance fields that the getters read. Callers should wait on the
 * latch before reading them, since the countDown in finally is the only signal that the task is
 * done. On an exception, any field not yet reached keeps its default: status 0, empty strings, an
 * empty map or an empty body.
 */
package com.brinoren.sfs.tenant.module.webview.tls;

import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import timber.log.Timber;

/**
 * WebView のリクエストを TLS1.2 で取得し直す通信タスク。
 * 取得が終わると（失敗しても）コンストラクタで渡された latch をカウントダウンする。
 */
public class TLSCommunication extends AsyncTask<String, Void, Void> {

    private final CountDownLatch latch;

    private String responseContentType = "";
    private String responseCharset = "";
    private int responseStatusCode = 0;
    private String responseStatusReason = "";
    /**
     * Holds one value per header name, the first one listed.
     */
    private Map<String, String> responseHeaderMap = new HashMap<>();
    private byte[] responseData = new byte[0];

    public TLSCommunication(CountDownLatch latch) {
        this.latch = latch;
    }

    @Override
    protected Void doInBackground(String... params) {
        HttpURLConnection connection = null;
        try {
            // Only params[0] is used; any further arguments are ignored.
            connection = (HttpURLConnection) new URL(params[0]).openConnection();
            if (connection instanceof HttpsURLConnection) {
                SSLContext sslContext = SSLContext.getInstance("TLSv1.2");
                // With null key managers, trust managers and random source, init uses the platform
                // defaults.
                sslContext.init(null, null, null);
                ((HttpsURLConnection) connection).setSSLSocketFactory(sslContext.getSocketFactory());
            }
            connection.setRequestMethod("GET");
            // getResponseCode sends the request; the headers and body are read after it.
            responseStatusCode = connection.getResponseCode();
            responseStatusReason = connection.getResponseMessage() != null ? connection.getResponseMessage() : "";

            for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
                // HttpURLConnection reports the status line under a null key; this check drops it,
                // along with empty value lists.
                if (header.getKey() != null && header.getValue() != null && !header.getValue().isEmpty()) {
                    responseHeaderMap.put(header.getKey(), header.getValue().get(0));
                }
            }

            // "text/html; charset=UTF-8" を種別と文字コードに分ける
            String contentType = connection.getContentType();
            if (contentType != null) {
                // For "text/html; charset=\"Shift_JIS\"" the type is text/html and the charset is
                // Shift_JIS after the quotes are stripped; a later charset parameter overwrites an
                // earlier one.
                String[] parts = contentType.split(";");
                responseContentType = parts[0].trim();
                for (int i = 1; i < parts.length; i++) {
                    String part = parts[i].trim();
                    if (part.toLowerCase().startsWith("charset=")) {
                        responseCharset = part.substring("charset=".length()).replace("\"", "").trim();
                    }
                }
            }

            // For status 400 and above the error stream is read, since getInputStream throws for
            // those codes; that stream may be null, which leaves the body empty.
            InputStream in = responseStatusCode >= 400 ? connection.getErrorStream() : connection.getInputStream();
            if (in != null) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
                in.close();
                responseData = out.toByteArray();
            }
        } catch (Exception e) {
            Timber.e(e, "TLSCommunication");
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
            // Counted down in finally, so a waiting thread is released after success and failure
            // alike.
            latch.countDown();
        }
        return null;
    }

    public String getResponseContentType() {
        return responseContentType;
    }

    public String getResponseCharset() {
        return responseCharset;
    }

    public int getResponseStatusCode() {
        return responseStatusCode;
    }

    public String getResponseStatusReason() {
        return responseStatusReason;
    }

    public Map<String, String> getResponseHeaderMap() {
        // Returns the field itself, not a copy.
        return responseHeaderMap;
    }

    public byte[] getResponseData() {
        return responseData;
    }

    /**
     * レスポンス本文を文字列で返す（文字コード不明の場合は UTF-8）
     */
    public String getResponseWord() {
        Charset charset;
        try {
            // An empty charset goes straight to UTF-8, and an unknown or malformed name makes
            // forName throw, which also falls back to UTF-8.
            charset = Charset.forName(responseCharset.length() > 0 ? responseCharset : "UTF-8");
        } catch (Exception e) {
            charset = Charset.forName("UTF-8");
        }
        return new String(responseData, charset);
    }

    /**
     * レスポンス全体（本文）を文字列で返す
     */
    public String getResponseAllData() {
        // Gives the same result as getResponseWord.
        return getResponseWord();
    }
}
