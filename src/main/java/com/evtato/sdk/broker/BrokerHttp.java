/*
 * Performs a broker HTTP exchange and returns the raw response body. A null parameter map selects
 * GET, and any non-null map, even an empty one, selects POST with a UTF-8 form body in the map's
 * iteration order. Every IOException, including the one raised for a status other than 200, is
 * retried up to the configured count and then rethrown. toString decodes a body as UTF-8 and logs
 * it.
 */
package com.evtato.sdk.broker;

import com.evtato.common.core.Property;
import com.evtato.util.BLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 *
 * ブローカーサーバとの通信.
 * パラメータ無しはGET、有りはフォームのPOST.200以外はIOException.通信エラーは設定の回数だけ再試行する.
 *
 */
class BrokerHttp {

    private static final String CHARSET = "UTF-8";

    private BrokerHttp() {
    }

    static byte[] request(String url, Map<String, String> params, int timeOut, int soTimeOut) throws IOException {
        // The count is read again on every call. With the default of 1 there are at most two
        // attempts: the first failure takes retry from 1 to 0 and loops, and the second finds 0
        // and rethrows. Zero or a negative count means a single attempt.
        int retry = Property.getCommRetryCount();
        while (true) {
            try {
                return execute(url, params, timeOut, soTimeOut);
            } catch (IOException e) {
                if (retry-- <= 0) {
                    throw e;
                }
                BLog.w("broker retry: %s", url);
            }
        }
    }

    /**
     * Uses the configured connect and read timeouts; PutvlTask instead calls the four-argument
     * form with its own.
     */
    static byte[] request(String url, Map<String, String> params) throws IOException {
        return request(url, params, Property.getHttpTimeOut(), Property.getHttpSoTimeOut());
    }

    private static byte[] execute(String url, Map<String, String> params, int timeOut, int soTimeOut) throws IOException {
        BLog.d("broker request: %s", url);
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(timeOut);
            conn.setReadTimeout(soTimeOut);
            if (params == null) {
                conn.setRequestMethod("GET");
            } else {
                StringBuilder sb = new StringBuilder();
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    if (sb.length() > 0) {
                        sb.append('&');
                    }
                    // Keys and values are both encoded, so a space becomes + and an & or = inside
                    // a value cannot split a pair. A null value would make encode throw, and the
                    // request beans' getParamMap avoids that by dropping nulls.
                    sb.append(URLEncoder.encode(entry.getKey(), CHARSET)).append('=')
                            .append(URLEncoder.encode(entry.getValue(), CHARSET));
                }
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + CHARSET);
                OutputStream os = conn.getOutputStream();
                os.write(sb.toString().getBytes(CHARSET));
                os.close();
            }
            int statusCode = conn.getResponseCode();
            if (statusCode != HttpURLConnection.HTTP_OK) {
                // Thrown inside the retry loop of request, so a non-200 reply is retried just like
                // a network failure.
                throw new IOException("Http Error statusCode[" + statusCode + "]");
            }
            InputStream is = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int len;
            while ((len = is.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            is.close();
            return out.toByteArray();
        } finally {
            // Runs on every path, including the throws above.
            conn.disconnect();
        }
    }

    static String toString(byte[] body) throws IOException {
        String s = new String(body, CHARSET);
        BLog.d("broker response:【%s】", s);
        return s;
    }
}
