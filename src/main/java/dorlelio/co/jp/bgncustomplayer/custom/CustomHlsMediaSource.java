/*
 * Loads playlists on a thread of its own and publishes the result. prepareSource starts that
 * thread, and load fetches the master playlist through loadText, falling back to
 * masterPlayListBackup when the fetch fails. Each variant tag becomes a Format of one TrackGroup.
 * The #EXTINF values of the first variant's media playlist are summed, and a Timeline plus the
 * master playlist go to the listener from the loader thread. The fallback only works if
 * loadBackupData ran before prepareSource, and backupMasuterPlayerListFile has something to write
 * only after load has set masterPlayList.
 */
package dorlelio.co.jp.bgncustomplayer.custom;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.AdaptiveMediaSourceEventListener;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * HLS media source of BgnExoPlayer. It loads the master playlist (one video rendition for each
 * #EXT-X-STREAM-INF) and the media playlist of the first rendition, whose #EXTINF durations give
 * the duration; without #EXT-X-ENDLIST the stream is live. The master playlist of a VOD is backed up
 * to a file, so a later play of the same URI still knows its renditions when the master playlist
 * cannot be loaded, and getDataWidth/getDataHeigth can read RESOLUTION from its tags.
 */
public class CustomHlsMediaSource implements MediaSource {
    private static final String ERROR_TAG = "CustomHlsMediaSource";
    /**
     * This is one fixed file in the app's files directory, so each backup write replaces the
     * previous one whatever its URI. That is why loadBackupData compares the stored first line
     * with this source's URI.
     */
    private static final String BACKUP_FILE_NAME = "bgn_master_playlist.m3u8";

    private static final String TAG_STREAM_INF = "#EXT-X-STREAM-INF";
    private static final String TAG_MEDIA_DURATION = "#EXTINF:";
    private static final String TAG_ENDLIST = "#EXT-X-ENDLIST";
    /**
     * The match must start the line or follow ':' or ','. AVERAGE-BANDWIDTH=... is therefore
     * skipped because of its '-', and only the BANDWIDTH attribute is read.
     */
    private static final Pattern REGEX_BANDWIDTH = Pattern.compile("(?:^|[:,])BANDWIDTH=(\\d+)");
    private static final Pattern REGEX_RESOLUTION = Pattern.compile("RESOLUTION=(\\d+)x(\\d+)");
    /**
     * This captures the whole quoted codec list, commas included, e.g. avc1.4d401e,mp4a.40.2 as
     * one group.
     */
    private static final Pattern REGEX_CODECS = Pattern.compile("CODECS=\"([^\"]*)\"");

    private final Uri uri;
    private final DataSource.Factory dataSourceFactory;
    private final Handler eventHandler;
    private final AdaptiveMediaSourceEventListener eventListener;

    /** The master playlist loaded for this source. */
    MasterPlayList masterPlayList;
    /** The backed-up master playlist of this URI: read by loadBackupData, written by backupMasuterPlayerListFile. */
    public MasterPlayList masterPlayListBackup = new MasterPlayList(null, "");

    /**
     * It is volatile because the loader thread writes it while getTrackGroups may read it from
     * another thread. It stays EMPTY until load gets past its released check.
     */
    private volatile TrackGroupArray trackGroups = TrackGroupArray.EMPTY;
    /**
     * Set by releaseSource. The loader checks it before publishing tracks and before reporting an
     * error, and postEvent drops events once it is true.
     */
    private volatile boolean released;
    /**
     * A new thread is created on every prepareSource; releaseSource interrupts it and clears the
     * reference.
     */
    private Thread loader;

    public CustomHlsMediaSource(Uri uri, DataSource.Factory dataSourceFactory, Handler eventHandler, AdaptiveMediaSourceEventListener eventListener) {
        this.uri = uri;
        this.dataSourceFactory = dataSourceFactory;
        this.eventHandler = eventHandler;
        this.eventListener = eventListener;
    }

    /**
     * Reads the backed-up master playlist when it belongs to this URI.
     */
    public void loadBackupData(Context context) {
        File file = new File(context.getFilesDir(), BACKUP_FILE_NAME);
        if (!file.exists()) {
            return;
        }
        try {
            // This reads the whole file as UTF-8: the URI on the first line and the playlist after
            // it, as backupMasuterPlayerListFile writes it.
            String text = new String(readAll(new FileInputStream(file)), "UTF-8");
            int lineEnd = text.indexOf('\n');
            // lineEnd > 0 rejects a file with no newline or an empty first line. A backup written
            // for another URI is ignored, and the empty default stays.
            if (lineEnd > 0 && text.substring(0, lineEnd).equals(uri.toString())) {
                masterPlayListBackup = new MasterPlayList(uri.toString(), text.substring(lineEnd + 1));
            }
        } catch (IOException e) {
            // A read failure only logs, so the previous in-memory backup is kept.
            Log.e(ERROR_TAG, "backup read failed: " + e);
        }
    }

    /**
     * Writes the loaded master playlist as the backup of this URI (first line the URI, then the
     * playlist).
     */
    public void backupMasuterPlayerListFile(Context context) {
        // Reading the field once means the null check and the write both use the same playlist
        // object.
        MasterPlayList playList = masterPlayList;
        if (playList == null) {
            return;
        }
        // The in-memory backup is replaced before the file write, so it is updated even when the
        // write fails.
        masterPlayListBackup = playList;
        OutputStream out = null;
        try {
            out = new FileOutputStream(new File(context.getFilesDir(), BACKUP_FILE_NAME));
            // The file holds the URI, a newline, then the playlist text, which is the layout
            // loadBackupData splits at the first newline.
            out.write((uri.toString() + "\n" + playList.text).getBytes("UTF-8"));
        } catch (IOException e) {
            Log.e(ERROR_TAG, "backup write failed: " + e);
        } finally {
            // Closing in finally releases the file even after a failed write; a failure to close
            // is ignored.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    @Override
    public void prepareSource(final Listener listener) {
        // Cleared here so a source prepared again after releaseSource reports errors and posts
        // events again.
        released = false;
        loader = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    load(listener);
                } catch (IOException e) {
                    // After releaseSource the failure is dropped instead of reported.
                    if (!released) {
                        listener.onSourceError(e);
                    }
                }
            }
        }, "CustomHlsMediaSource");
        loader.start();
    }

    @Override
    public TrackGroupArray getTrackGroups() {
        return trackGroups;
    }

    @Override
    public void releaseSource() {
        released = true;
        if (loader != null) {
            // interrupt does not end load by itself; load checks released on its own before
            // publishing tracks.
            loader.interrupt();
            loader = null;
        }
    }

    private void load(Listener listener) throws IOException {
        MasterPlayList master;
        try {
            // TRACK_TYPE_UNKNOWN and a null format mark this as the master-playlist load in the
            // events loadText posts.
            master = new MasterPlayList(uri.toString(), loadText(uri, C.TRACK_TYPE_UNKNOWN, null));
        } catch (IOException e) {
            // the backup of the same URI stands in for a master playlist that cannot be loaded
            if (masterPlayListBackup.tags.isEmpty()) {
                // With no backup for this URI, the error propagates to the loader thread's catch,
                // which reports it to the listener.
                throw e;
            }
            master = masterPlayListBackup;
        }
        masterPlayList = master;
        // When no backup was loaded, the playlist just fetched becomes the in-memory backup;
        // nothing is written to disk here.
        if (masterPlayListBackup.tags.isEmpty()) {
            masterPlayListBackup = master;
        }

        Format[] formats;
        String mediaText;
        // No #EXT-X-STREAM-INF/URI pairs means the URI is treated as a media playlist in its own
        // right.
        if (master.tags.isEmpty()) {
            //--- the URI is a media playlist itself: one rendition of unknown format
            formats = new Format[]{new Format("0", "video/avc", Format.NO_VALUE, Format.NO_VALUE, Format.NO_VALUE)};
            // No second load happens here: the text already fetched is scanned for #EXTINF and
            // #EXT-X-ENDLIST.
            mediaText = master.text;
        } else {
            formats = new Format[master.tags.size()];
            for (int i = 0; i < formats.length; i++) {
                // Format ids are the variant indexes as strings ("0", "1", …) in playlist order.
                formats[i] = createFormat(i, master.tags.get(i));
            }
            // Only the first variant's media playlist is loaded, and its durations stand for every
            // rendition. Its URI is resolved against the master URI.
            mediaText = loadText(resolve(uri, master.variantUris.get(0)), C.TRACK_TYPE_VIDEO, formats[0]);
        }
        // Checked after the network loads, so a source released meanwhile publishes no tracks.
        if (released) {
            return;
        }
        // All variants share one TrackGroup, holding one Format per variant.
        trackGroups = new TrackGroupArray(new TrackGroup(formats));

        long durationUs = 0;
        for (String line : mediaText.split("\n")) {
            // trim also drops the \r of CRLF line endings.
            line = line.trim();
            if (line.startsWith(TAG_MEDIA_DURATION)) {
                String value = line.substring(TAG_MEDIA_DURATION.length());
                int comma = value.indexOf(',');
                // For example, "#EXTINF:10.0,title" adds 10000000 µs, and a value with no comma is
                // parsed whole. Segments of 10.0 and 4.5 sum to 14500000 µs.
                durationUs += (long) (Double.parseDouble(comma >= 0 ? value.substring(0, comma) : value) * 1000000);
            }
        }
        // Without #EXT-X-ENDLIST anywhere in the media playlist, the stream counts as live.
        boolean isLive = !mediaText.contains(TAG_ENDLIST);
        // The Timeline gets milliseconds (14500000 µs becomes 14500), or C.TIME_UNSET when live.
        // This call runs on the loader thread, not through the event handler.
        listener.onSourceInfoRefreshed(new Timeline(isLive ? C.TIME_UNSET : durationUs / 1000, isLive, 0), master);
    }

    private static Format createFormat(int index, String tag) {
        int bitrate = Format.NO_VALUE;
        int width = Format.NO_VALUE;
        int height = Format.NO_VALUE;
        Matcher matcher = REGEX_BANDWIDTH.matcher(tag);
        if (matcher.find()) {
            bitrate = Integer.parseInt(matcher.group(1));
        }
        matcher = REGEX_RESOLUTION.matcher(tag);
        if (matcher.find()) {
            width = Integer.parseInt(matcher.group(1));
            height = Integer.parseInt(matcher.group(2));
        }
        // A rendition is video/avc unless it has CODECS, no RESOLUTION, and neither avc nor hvc in
        // the list. For example, CODECS="mp4a.40.2" alone gives audio/mp4a-latm, while an hvc
        // rendition still gets video/avc.
        String mimeType = "video/avc";
        matcher = REGEX_CODECS.matcher(tag);
        if (matcher.find() && width == Format.NO_VALUE && !matcher.group(1).contains("avc") && !matcher.group(1).contains("hvc")) {
            mimeType = "audio/mp4a-latm";
        }
        // For example, index 1 with BANDWIDTH=800000,RESOLUTION=640x360 gives id "1", bitrate
        // 800000, width 640 and height 360. Missing attributes stay Format.NO_VALUE.
        return new Format(String.valueOf(index), mimeType, bitrate, width, height);
    }

    private static Uri resolve(Uri base, String reference) {
        // This is standard URI resolution: a relative reference such as v1/index.m3u8 replaces the
        // master URI's last path segment, and an absolute one is kept as is.
        return Uri.parse(java.net.URI.create(base.toString()).resolve(reference).toString());
    }

    /**
     * Loads a playlist through a data source, reporting the load to the event listener.
     */
    private String loadText(Uri playListUri, final int trackType, final Format trackFormat) throws IOException {
        final DataSpec dataSpec = new DataSpec(playListUri);
        final long startMs = SystemClock.elapsedRealtime();
        // Events are posted to the handler, so the listener runs on the handler's thread, while
        // the load itself stays on the caller's thread.
        postEvent(new Runnable() {
            @Override
            public void run() {
                eventListener.onLoadStarted(dataSpec, C.DATA_TYPE_MANIFEST, trackType, trackFormat, C.SELECTION_REASON_INITIAL, null, C.TIME_UNSET, C.TIME_UNSET, startMs);
            }
        });
        DataSource dataSource = dataSourceFactory.createDataSource();
        try {
            dataSource.open(dataSpec);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            // The loop reads until the data source returns -1, collecting the whole playlist in
            // memory.
            while ((read = dataSource.read(buffer, 0, buffer.length)) != -1) {
                out.write(buffer, 0, read);
            }
            final long bytesLoaded = out.size();
            final long endMs = SystemClock.elapsedRealtime();
            // The completion event reports the elapsed time endMs - startMs and the byte count
            // before decoding.
            postEvent(new Runnable() {
                @Override
                public void run() {
                    eventListener.onLoadCompleted(dataSpec, C.DATA_TYPE_MANIFEST, trackType, trackFormat, C.SELECTION_REASON_INITIAL, null, C.TIME_UNSET, C.TIME_UNSET, endMs, endMs - startMs, bytesLoaded);
                }
            });
            // The text is decoded as UTF-8 whatever charset the server declares.
            return out.toString("UTF-8");
        } catch (final IOException e) {
            final long endMs = SystemClock.elapsedRealtime();
            postEvent(new Runnable() {
                @Override
                public void run() {
                    // The error is reported with 0 bytes, then rethrown so load can decide between
                    // the backup and failing.
                    eventListener.onLoadError(dataSpec, C.DATA_TYPE_MANIFEST, trackType, trackFormat, C.SELECTION_REASON_INITIAL, null, C.TIME_UNSET, C.TIME_UNSET, endMs, endMs - startMs, 0, e, false);
                }
            });
            throw e;
        } finally {
            // The data source is closed on both the success and the error path.
            dataSource.close();
        }
    }

    private void postEvent(Runnable event) {
        // Events are dropped when there is no handler or listener, or once the source is released.
        if (eventHandler != null && eventListener != null && !released) {
            eventHandler.post(event);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return out.toByteArray();
        } finally {
            // The stream is closed in finally, so loadBackupData needs no close of its own.
            in.close();
        }
    }

    /**
     * A master playlist: its text, and for each rendition the #EXT-X-STREAM-INF tag line and the
     * URI line after it, in playlist order.
     */
    public static class MasterPlayList {
        /**
         * This is null only in the empty default backup built with the field.
         */
        public final String uri;
        public final String text;
        public final List<String> tags;
        public final List<String> variantUris;

        /**
         * A #EXT-X-STREAM-INF line waits for the next non-empty line not starting with '#', and
         * the two are stored as a pair. A second tag before any URI replaces the waiting one, and
         * a tag with no URI is dropped. For example, tag, comment, URI yields one entry.
         */
        MasterPlayList(String uri, String text) {
            this.uri = uri;
            this.text = text;
            List<String> tagList = new ArrayList<>();
            List<String> uriList = new ArrayList<>();
            String pendingTag = null;
            for (String line : text.split("\n")) {
                line = line.trim();
                if (line.startsWith(TAG_STREAM_INF)) {
                    pendingTag = line;
                } else if (pendingTag != null && !line.isEmpty() && !line.startsWith("#")) {
                    tagList.add(pendingTag);
                    uriList.add(line);
                    pendingTag = null;
                }
            }
            // Read-only views, so a MasterPlayList held by both masterPlayList and
            // masterPlayListBackup cannot be changed through either field.
            this.tags = Collections.unmodifiableList(tagList);
            this.variantUris = Collections.unmodifiableList(uriList);
        }
    }
}
