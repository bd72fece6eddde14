/*
 * Runs one track download at a time from a queue that bound clients fill and control through the
 * binder. Binder calls arrive on binder threads and guard the queue, the completion dates and
 * currentThread with the downloadList lock, while thread end and progress messages reach a
 * main-looper handler. A client enqueues beans and then calls getFile; startNext picks the
 * earliest waiting entry, and onThreadEnd records the result, notifies listeners and calls
 * startNext again, so the queue drains without further client calls. Removing an entry that is
 * downloading cancels its thread, and the thread's end then deletes the local file.
 */
package com.brinoren.sfs.tenant.module.music.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteCallbackList;
import android.os.RemoteException;

import com.brinoren.sfs.tenant.module.base.bean.MusicDownloadListBean;
import com.brinoren.sfs.tenant.module.base.manager.FileManager;
import com.brinoren.sfs.tenant.module.base.service.IMusicDownloadBinderService;
import com.brinoren.sfs.tenant.module.base.service.IMusicDownloadCallbackListener;
import com.brinoren.sfs.tenant.module.base.thread.BaseDownloadThread;
import com.brinoren.sfs.tenant.module.base.thread.MusicDownloadThread;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

import timber.log.Timber;

/**
 * 楽曲ダウンロードサービス
 * IMusicDownloadBinderService のアクションでバインドされ、待ち行列の曲を1曲ずつ MusicDownloadThread でダウンロードします。
 * 曲はキー (MusicDownloadListBean.getKey) で識別し、状態は受け取った bean 自身に書きます。
 * 完了は endThread(キー)、失敗は endThread(null) で登録済みのリスナーに知らせます。
 */
public class MusicDownloadService extends Service {

    /** ダウンロード状態 */
    public static final int STATUS_WAITING = 0;
    /**
     * Entries move from WAITING to DOWNLOADING to COMPLETED or FAILED; getFile(true) returns
     * FAILED entries to WAITING, and enQueue resets a COMPLETED or FAILED entry to WAITING.
     */
    public static final int STATUS_DOWNLOADING = 1;
    public static final int STATUS_COMPLETED = 2;
    public static final int STATUS_FAILED = 3;

    /** BaseDownloadThread がハンドラに送るメッセージ */
    private static final int MESSAGE_THREAD_END = 102;
    /**
     * msg.obj carries the finished MusicDownloadThread for THREAD_END and the track key string for
     * PROGRESS, and the handler casts accordingly.
     */
    private static final int MESSAGE_PROGRESS = 104;

    /** 待ち行列 (キー順は登録順) */
    private final LinkedHashMap<String, MusicDownloadListBean> downloadList = new LinkedHashMap<String, MusicDownloadListBean>();
    /** 完了日時 */
    private final HashMap<String, String> downloadDateMap = new HashMap<String, String>();
    /**
     * Listeners registered by clients; RemoteCallbackList drops a listener whose process dies.
     */
    private final RemoteCallbackList<IMusicDownloadCallbackListener> callbackList = new RemoteCallbackList<IMusicDownloadCallbackListener>();

    /** ダウンロード中のスレッド (なければ null) */
    private MusicDownloadThread currentThread;

    /**
     * Bound to the main looper, so onThreadEnd and progress notices run on the main thread
     * whichever thread sends the message; startNext hands it to each MusicDownloadThread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_THREAD_END:
                    onThreadEnd((MusicDownloadThread) msg.obj);
                    break;
                case MESSAGE_PROGRESS:
                    notifyProgress((String) msg.obj);
                    break;
            }
            return true;
        }
    });

    /**
     * Methods here may run on binder threads, so their reads and writes of downloadList,
     * downloadDateMap and currentThread take the downloadList lock.
     */
    private final IMusicDownloadBinderService.Stub binder = new IMusicDownloadBinderService.Stub() {

        @Override
        public void addListener(IMusicDownloadCallbackListener listener) throws RemoteException {
            if (listener != null) {
                callbackList.register(listener);
            }
        }

        @Override
        public void removeListener(IMusicDownloadCallbackListener listener) throws RemoteException {
            if (listener != null) {
                callbackList.unregister(listener);
            }
        }

        @Override
        public void enQueue(MusicDownloadListBean bean) throws RemoteException {
            synchronized (downloadList) {
                MusicDownloadListBean current = downloadList.get(bean.getKey());
                // 待機中・ダウンロード中の曲は重ねて登録しない
                if (current != null && (current.getStatus() == STATUS_WAITING || current.getStatus() == STATUS_DOWNLOADING)) {
                    return;
                }
                bean.setStatus(STATUS_WAITING);
                // Removing before putting moves a re-queued key to the end: LinkedHashMap keeps
                // the old position when put replaces an existing key, so a finished track queued
                // again would otherwise start ahead of earlier waiting ones.
                downloadList.remove(bean.getKey());
                downloadList.put(bean.getKey(), bean);
            }
            // Queuing alone does not start a download; a client calls getFile to begin.
            notifyListUpdate();
        }

        /**
         * 待ち行列の処理を始める (ダウンロード中なら何もしない)。flg が true なら失敗した曲も待機に戻す。
         */
        @Override
        public void getFile(boolean flg) throws RemoteException {
            if (flg) {
                synchronized (downloadList) {
                    for (MusicDownloadListBean bean : downloadList.values()) {
                        if (bean.getStatus() == STATUS_FAILED) {
                            bean.setStatus(STATUS_WAITING);
                        }
                    }
                }
            }
            // startNext returns at once while a download runs, so getFile during a download only
            // resets statuses.
            startNext();
        }

        /**
         * 曲の進捗 (0～BaseDownloadThread.PROGRES_MAX)
         */
        @Override
        public long getProgress(String mSeq, int type) throws RemoteException {
            synchronized (downloadList) {
                MusicDownloadListBean bean = downloadList.get(mSeq);
                if (bean == null) {
                    return 0;
                }
                // A completed track reports the maximum and the running track its thread's value,
                // while a waiting or failed track gives 0, as does an unknown key.
                if (bean.getStatus() == STATUS_COMPLETED) {
                    return BaseDownloadThread.PROGRES_MAX;
                }
                if (currentThread != null && mSeq.equals(currentThread.getDownloadKey())) {
                    return currentThread.getProgress();
                }
                return 0;
            }
        }

        /**
         * 完了した曲の数。失敗した曲があれば -1
         */
        @Override
        public long getAlbumProgress(List<String> list) throws RemoteException {
            long count = 0;
            synchronized (downloadList) {
                // E.g. keys A completed, B waiting and C not queued give 1; as soon as a listed
                // key is FAILED the loop returns -1, whatever was counted before.
                for (String key : list) {
                    MusicDownloadListBean bean = downloadList.get(key);
                    if (bean == null) {
                        continue;
                    }
                    if (bean.getStatus() == STATUS_FAILED) {
                        return -1;
                    }
                    if (bean.getStatus() == STATUS_COMPLETED) {
                        count++;
                    }
                }
            }
            return count;
        }

        @Override
        public boolean isDownloading(List<String> list) throws RemoteException {
            synchronized (downloadList) {
                for (String key : list) {
                    MusicDownloadListBean bean = downloadList.get(key);
                    // True at the first listed key that is waiting or downloading; unknown keys
                    // are skipped, so an empty list gives false.
                    if (bean != null && (bean.getStatus() == STATUS_WAITING || bean.getStatus() == STATUS_DOWNLOADING)) {
                        return true;
                    }
                }
            }
            return false;
        }

        /**
         * 曲の状態。待ち行列になければ -1
         */
        @Override
        public int getStatus(String music_id) throws RemoteException {
            synchronized (downloadList) {
                MusicDownloadListBean bean = downloadList.get(music_id);
                return bean == null ? -1 : bean.getStatus();
            }
        }

        @Override
        public String getDownloadDate(String music_id) throws RemoteException {
            synchronized (downloadList) {
                // Only keys completed since the service started, and not removed since, have a
                // date; others give null.
                return downloadDateMap.get(music_id);
            }
        }

        @Override
        public void removeCompleteList() throws RemoteException {
            synchronized (downloadList) {
                Iterator<MusicDownloadListBean> it = downloadList.values().iterator();
                while (it.hasNext()) {
                    // The iterator's own remove is used so the map is not changed behind the
                    // running loop.
                    if (it.next().getStatus() == STATUS_COMPLETED) {
                        it.remove();
                    }
                }
            }
            notifyListUpdate();
        }

        @Override
        public void removeList(List<String> list) throws RemoteException {
            // stop takes the lock per key, and listeners get a single deleted notice after the
            // whole list.
            for (String key : list) {
                stop(key);
            }
            notifyDeleted();
        }

        @Override
        public void stopDownload(String music_id) throws RemoteException {
            stop(music_id);
            notifyDeleted();
        }

        @Override
        public void stopAlbumDownload(List<String> list) throws RemoteException {
            for (String key : list) {
                stop(key);
            }
            notifyDeleted();
        }

        @Override
        public List<MusicDownloadListBean> getDownloadList() throws RemoteException {
            synchronized (downloadList) {
                // A snapshot list is built inside the lock so later queue changes do not alter
                // what is returned.
                return new ArrayList<MusicDownloadListBean>(downloadList.values());
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        // The running thread is only flagged as canceled; nothing here waits for it to stop.
        if (currentThread != null) {
            currentThread.setCanceled(true);
        }
        // kill unregisters every listener and disables the list, so later broadcasts reach no one.
        callbackList.kill();
        super.onDestroy();
    }

    /**
     * ダウンロード中でなければ、待機中の先頭の曲のダウンロードを始める
     */
    private void startNext() {
        MusicDownloadListBean next = null;
        synchronized (downloadList) {
            // A non-null currentThread means a download is active, which keeps downloads to one at
            // a time.
            if (currentThread != null) {
                return;
            }
            // Values iterate in key insertion order, so the earliest queued WAITING entry is taken
            // first.
            for (MusicDownloadListBean bean : downloadList.values()) {
                if (bean.getStatus() == STATUS_WAITING) {
                    next = bean;
                    break;
                }
            }
            if (next == null) {
                return;
            }
            next.setStatus(STATUS_DOWNLOADING);
            // currentThread is set inside the lock so a concurrent startNext or stop sees it at
            // once; the thread itself is started after the lock is released.
            currentThread = new MusicDownloadThread(getApplicationContext(), next, handler);
        }
        Timber.d("MusicDownloadService: start %s", next.getKey());
        currentThread.start();
    }

    /**
     * 1曲の終了。中止された曲は待ち行列から除いてファイルも消し、それ以外は完了か失敗を記録して知らせる。
     */
    private void onThreadEnd(MusicDownloadThread thread) {
        String key = thread.getDownloadKey();
        MusicDownloadListBean bean;
        synchronized (downloadList) {
            // currentThread must be cleared before startNext below, or startNext would see a
            // running download and start nothing.
            if (currentThread == thread) {
                currentThread = null;
            }
            bean = downloadList.get(key);
        }
        if (thread.getCanceled()) {
            // Keys are two integers joined by an underscore, e.g. "12_34" gives
            // deleteLocalTrack(12, 34); no status is written because a thread canceled by stop has
            // already lost its queue entry.
            String[] ids = key.split("_");
            new FileManager(getApplicationContext()).deleteLocalTrack(Integer.parseInt(ids[0]), Integer.parseInt(ids[1]));
        } else if (bean != null) {
            if (thread.getErrored()) {
                bean.setStatus(STATUS_FAILED);
                // A failure is reported as endThread(null), so listeners learn that a track failed
                // but not which one.
                notifyEndThread(null);
            } else {
                bean.setStatus(STATUS_COMPLETED);
                synchronized (downloadList) {
                    // The completion time is stored as text in yyyy/MM/dd HH:mm:ss, in the
                    // device's default time zone.
                    downloadDateMap.put(key, new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.JAPAN).format(new Date()));
                }
                notifyEndThread(key);
            }
        }
        // Runs after every end, canceled or not, so the queue keeps draining.
        startNext();
    }

    /**
     * 待ち行列から除く。ダウンロード中なら中止する (終了時にファイルを消す)。
     */
    private void stop(String key) {
        synchronized (downloadList) {
            // The entry and its date go at once, even while downloading; the running thread only
            // gets the cancel flag, and onThreadEnd deletes its file later.
            downloadList.remove(key);
            downloadDateMap.remove(key);
            if (currentThread != null && key.equals(currentThread.getDownloadKey())) {
                currentThread.setCanceled(true);
            }
        }
    }

    //----------------------------------------------------------------------
    // リスナーへの通知
    //----------------------------------------------------------------------

    private interface Notifier {
        void notify(IMusicDownloadCallbackListener listener) throws RemoteException;
    }

    /**
     * synchronized because RemoteCallbackList allows one broadcast at a time, and broadcasts start
     * both on binder threads (enQueue and the removal calls) and on the main thread (thread end
     * and progress).
     */
    private synchronized void broadcast(Notifier notifier) {
        int n = callbackList.beginBroadcast();
        try {
            for (int i = 0; i < n; i++) {
                try {
                    notifier.notify(callbackList.getBroadcastItem(i));
                } catch (RemoteException e) {
                    Timber.e(e, "MusicDownloadService: broadcast");
                }
            }
        } finally {
            // finishBroadcast must pair with beginBroadcast even after an exception, or the next
            // beginBroadcast fails.
            callbackList.finishBroadcast();
        }
    }

    private void notifyListUpdate() {
        broadcast(new Notifier() {
            @Override
            public void notify(IMusicDownloadCallbackListener listener) throws RemoteException {
                listener.listUpdate();
            }
        });
    }

    private void notifyEndThread(final String key) {
        broadcast(new Notifier() {
            @Override
            public void notify(IMusicDownloadCallbackListener listener) throws RemoteException {
                listener.endThread(key);
            }
        });
    }

    private void notifyDeleted() {
        broadcast(new Notifier() {
            @Override
            public void notify(IMusicDownloadCallbackListener listener) throws RemoteException {
                listener.deleted();
            }
        });
    }

    /**
     * The notice carries only the key of the track whose progress changed; getProgress returns the
     * value itself.
     */
    private void notifyProgress(final String key) {
        broadcast(new Notifier() {
            @Override
            public void notify(IMusicDownloadCallbackListener listener) throws RemoteException {
                listener.progressUpdate(key);
            }
        });
    }
}
