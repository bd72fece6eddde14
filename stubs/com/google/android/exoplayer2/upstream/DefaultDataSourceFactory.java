// Stand-in for ExoPlayer 2's com.google.android.exoplayer2.upstream.DefaultDataSourceFactory:
// makes data sources that read http(s) URIs with HttpURLConnection and file URIs from disk.
package com.google.android.exoplayer2.upstream;

import android.content.Context;
import android.net.Uri;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class DefaultDataSourceFactory implements DataSource.Factory {
    private final Context context;
    private final String userAgent;
    private final TransferListener<? super DataSource> listener;

    public DefaultDataSourceFactory(Context context, String userAgent, TransferListener<? super DataSource> listener) {
        this.context = context.getApplicationContext();
        this.userAgent = userAgent;
        this.listener = listener;
    }

    @Override
    public DataSource createDataSource() {
        return new DefaultDataSource();
    }

    private final class DefaultDataSource implements DataSource {
        private Uri uri;
        private InputStream stream;
        private HttpURLConnection connection;

        @Override
        public long open(DataSpec dataSpec) throws IOException {
            uri = dataSpec.uri;
            String scheme = uri.getScheme();
            long length;
            if ("http".equals(scheme) || "https".equals(scheme)) {
                connection = (HttpURLConnection) new URL(uri.toString()).openConnection();
                connection.setConnectTimeout(8000);
                connection.setReadTimeout(8000);
                connection.setRequestProperty("User-Agent", userAgent);
                int code = connection.getResponseCode();
                if (code < 200 || code > 299) {
                    connection.disconnect();
                    connection = null;
                    // ExoPlayer throws HttpDataSource.InvalidResponseCodeException here; this stub
                    // throws a plain IOException.
                    throw new IOException("Response code: " + code + " for " + uri);
                }
                length = connection.getContentLength();
                stream = connection.getInputStream();
            } else if (scheme == null || "file".equals(scheme)) {
                FileInputStream in = new FileInputStream(uri.getPath());
                length = in.getChannel().size();
                stream = in;
            } else {
                // ExoPlayer's DefaultDataSource also opens asset, content, raw resource and rtmp
                // URIs; this stub reads only http, https, file and scheme-less paths, and fails on
                // anything else.
                throw new IOException("Unsupported scheme: " + uri);
            }
            if (listener != null) listener.onTransferStart(this, dataSpec);
            return length;
        }

        @Override
        public int read(byte[] buffer, int offset, int readLength) throws IOException {
            int read = stream.read(buffer, offset, readLength);
            if (read > 0 && listener != null) listener.onBytesTransferred(this, read);
            return read;
        }

        @Override
        public Uri getUri() {
            return uri;
        }

        @Override
        public void close() throws IOException {
            try {
                if (stream != null) stream.close();
            } finally {
                if (connection != null) connection.disconnect();
                if (stream != null && listener != null) listener.onTransferEnd(this);
                stream = null;
                connection = null;
            }
        }
    }
}
