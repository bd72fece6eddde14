/*
 * Uploads one local video as a multipart/form-data POST on a background thread and hands the raw
 * response body back on the UI thread. Callers set the listener and call setViewUploadID before
 * execute, because both are read in the UI-thread callbacks. The body holds the five text fields,
 * then the file part, then the closing boundary. Progress is the running count of file bytes
 * written, paired with the file size in total. A failure leaves null as the result and the message
 * in errorMessage, which onPostExecute routes to onUploadError.
 */
package com.brinoren.sfs.tenant.module.renewal.post.task;

import android.content.Context;
import android.os.AsyncTask;

import com.brinoren.sfs.common.core.Preference;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import timber.log.Timber;

/**
 * 端末の動画1件を動画投稿用アップロード先(Preference の video_post_prop_file_upload_url)へ multipart で送る。
 * execute の引数は startpoint, security, filepath, filename, filetype, playtime の順。
 * 進捗は送信バイト数で通知し、結果はサーバーの応答(JSON文字列)をそのまま渡す。
 */
public class UploadVideosData extends AsyncTask<String, Integer, String> {

    /**
     * Separates the parts of the body; it is written before each field, before the file part and,
     * with a trailing "--", at the end.
     */
    private static final String BOUNDARY = "----UploadVideosDataBoundary";
    /**
     * Used both as the chunk size for streaming mode and as the file read buffer, so each progress
     * step is at most 64 KiB.
     */
    private static final int BUFFER_SIZE = 64 * 1024;

    public interface UploadVideoListener {
        void onUploadResult(String result);

        void onUploadError(String message);

        /**
         * Receives the ids from setViewUploadID, the bytes sent so far, the file size and the
         * parsed play time in seconds.
         */
        void onUploadDataSize(int upload, int uploadItems, int progress, int total, int playSec);
    }

    private final Context context;
    private UploadVideoListener listener;
    private int uploadId;
    private int uploadItems;
    /**
     * Stays -1 when playtime is not an integer; the raw string is still sent as a field.
     */
    private int playSec = -1;
    /**
     * Written on the worker thread before any publishProgress, so onProgressUpdate sees the file
     * size.
     */
    private int total;
    private String errorMessage;

    public UploadVideosData(Context context) {
        this.context = context;
    }

    public void setListener(UploadVideoListener listener) {
        this.listener = listener;
    }

    public void setViewUploadID(int uploadId, int uploadItems) {
        this.uploadId = uploadId;
        this.uploadItems = uploadItems;
    }

    @Override
    protected String doInBackground(String... params) {
        String startpoint = params[0];
        String security = params[1];
        String filepath = params[2];
        String filename = params[3];
        String filetype = params[4];
        String playtime = params[5];
        try {
            playSec = Integer.parseInt(playtime);
        } catch (NumberFormatException e) {
            playSec = -1;
        }
        HttpURLConnection conn = null;
        try {
            File file = new File(filepath);
            // File.length() returns 0 for a missing file; the FileInputStream below then throws
            // and the task ends on the error path.
            total = (int) file.length();
            conn = (HttpURLConnection) new URL(Preference.getPrefVideoPostPropFileUploadUrl()).openConnection();
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            // Chunked mode streams the body without knowing its length up front and without
            // buffering the whole file in memory.
            conn.setChunkedStreamingMode(BUFFER_SIZE);
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
            DataOutputStream out = new DataOutputStream(conn.getOutputStream());
            writeField(out, "startpoint", startpoint);
            writeField(out, "security", security);
            writeField(out, "filename", filename);
            writeField(out, "filetype", filetype);
            writeField(out, "playtime", playtime);
            out.writeBytes("--" + BOUNDARY + "\r\n");
            out.writeBytes("Content-Disposition: form-data; name=\"file\"; filename=\"" + filename + "\"\r\n");
            out.writeBytes("Content-Type: application/octet-stream\r\n\r\n");
            // Example: a 150,000-byte file whose reads fill the buffer reports 0, 65,536, 131,072
            // and 150,000, and the final publishProgress(total) repeats 150,000.
            publishProgress(0);
            InputStream in = new FileInputStream(file);
            try {
                byte[] buffer = new byte[BUFFER_SIZE];
                int sent = 0;
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    sent += read;
                    publishProgress(sent);
                }
            } finally {
                in.close();
            }
            // The closing delimiter needs the CRLF that ends the file data in front of it.
            out.writeBytes("\r\n--" + BOUNDARY + "--\r\n");
            out.flush();
            out.close();
            publishProgress(total);

            int status = conn.getResponseCode();
            // A status of 400 or above is read from the error stream, so the server's error body
            // still comes back as a normal result.
            InputStream response = status < 400 ? conn.getInputStream() : conn.getErrorStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            // getErrorStream can return null when there is no body, which gives an empty-string
            // result rather than null.
            if (response != null) {
                byte[] buffer = new byte[4096];
                int read;
                while ((read = response.read(buffer)) != -1) {
                    body.write(buffer, 0, read);
                }
                response.close();
            }
            return body.toString("UTF-8");
        } catch (Exception e) {
            Timber.e(e, "UploadVideosData");
            // Some exceptions carry no message, so toString supplies at least the exception class.
            errorMessage = e.getMessage() == null ? e.toString() : e.getMessage();
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static void writeField(DataOutputStream out, String name, String value) throws java.io.IOException {
        out.writeBytes("--" + BOUNDARY + "\r\n");
        out.writeBytes("Content-Disposition: form-data; name=\"" + name + "\"\r\n\r\n");
        out.write((value == null ? "" : value).getBytes("UTF-8"));
        out.writeBytes("\r\n");
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        if (listener != null) {
            listener.onUploadDataSize(uploadId, uploadItems, values[0], total, playSec);
        }
    }

    @Override
    protected void onPostExecute(String result) {
        if (listener == null) {
            return;
        }
        // null only comes from the catch block; any body, even an empty one, counts as a result.
        if (result == null) {
            listener.onUploadError(errorMessage);
        } else {
            listener.onUploadResult(result);
        }
    }
}
