/*
 * Runs photo downloads one at a time in a single process-wide object. enQueue puts a bean into an
 * ordered map keyed by its key, and getFile starts a PhotoDownloadThread for the oldest entry when
 * none is running. The thread's finish message comes back through a main-looper Handler to
 * onThreadFinish, which records the result, informs the listeners and starts the next entry. The
 * query methods read the queue, the running thread and the completed and errored key sets under
 * the object's lock.
 */
package com.brinoren.sfs.tenant.module.base.service;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.brinoren.sfs.tenant.module.base.bean.DownloadListBean;
import com.brinoren.sfs.tenant.module.base.thread.BaseDownloadThread;
import com.brinoren.sfs.tenant.module.base.thread.PhotoDownloadThread;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

/**
 * アプリ内で1つの写真ダウンロード窓口. 待ち行列の写真をPhotoDownloadThreadで1枚ずつダウンロードする.
 * 画面を離れてもダウンロードは続き、終わるたびにリスナーへ知らせる（メインスレッド）.
 */
public class PhotoDownloadBinder implements IPhotoDownloadBinderService {

    /** ダウンロードの進み・終了を受け取る */
    public interface OnDownloadListener {
        void onDownloadProgress(String key);

        void onDownloadFinish(String key, boolean success);
    }

    /** BaseDownloadThreadが送るメッセージ */
    private static final int MSG_FINISH = 102;
    private static final int MSG_PROGRESS = 104;

    private static PhotoDownloadBinder sInstance;

    private final Context mContext;
    /**
     * Insertion order makes this first-in first-out; putting an existing key again replaces its
     * bean but keeps its place.
     */
    private final LinkedHashMap<String, DownloadListBean> mQueue = new LinkedHashMap<>();
    private final Set<String> mCompleted = new HashSet<>();
    private final Set<String> mErrored = new HashSet<>();
    private final List<OnDownloadListener> mListeners = new ArrayList<>();
    /**
     * The running download or null; getFile starts a thread only while this is null, so at most
     * one runs.
     */
    private PhotoDownloadThread mRunning;

    /**
     * Bound to the main looper, so listener callbacks and onThreadFinish run on the main thread
     * whichever thread sent the message.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_PROGRESS) {
                // Iterates over a copy so a listener may add or remove listeners inside its
                // callback.
                for (OnDownloadListener listener : new ArrayList<>(mListeners)) {
                    listener.onDownloadProgress((String) msg.obj);
                }
            } else if (msg.what == MSG_FINISH) {
                onThreadFinish((BaseDownloadThread) msg.obj);
            }
        }
    };

    public static synchronized PhotoDownloadBinder getInstance(Context context) {
        if (sInstance == null) {
            // Keeps the application context, so the singleton holds no reference to the component
            // that first asked for it.
            sInstance = new PhotoDownloadBinder(context.getApplicationContext());
        }
        return sInstance;
    }

    private PhotoDownloadBinder(Context context) {
        mContext = context;
    }

    public void addListener(OnDownloadListener listener) {
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void removeListener(OnDownloadListener listener) {
        mListeners.remove(listener);
    }

    @Override
    public synchronized void enQueue(DownloadListBean bean) {
        String key = bean.getKey();
        mCompleted.remove(key);
        mErrored.remove(key);
        // A key that is already downloading is not queued again unless its thread was canceled; in
        // that case it goes back into the queue and downloads again after that thread ends.
        if (mRunning == null || !key.equals(mRunning.getDownloadKey()) || mRunning.getCanceled()) {
            mQueue.put(key, bean);
        }
    }

    @Override
    public synchronized void getFile(boolean flg) {
        // flg is not read; this does nothing while a download runs or the queue is empty, so
        // callers may call it freely after enQueue.
        if (mRunning != null || mQueue.isEmpty()) {
            return;
        }
        String key = mQueue.keySet().iterator().next();
        DownloadListBean bean = mQueue.remove(key);
        mRunning = new PhotoDownloadThread(mContext, bean, mHandler);
        mRunning.start();
    }

    private void onThreadFinish(BaseDownloadThread thread) {
        String key = thread.getDownloadKey();
        boolean success;
        synchronized (this) {
            // A finish message from a thread that is no longer mRunning is dropped, so it cannot
            // clear the current download.
            if (thread != mRunning) {
                return;
            }
            mRunning = null;
            // 取り消したものは完了にも失敗にもしない
            success = !thread.getCanceled() && !thread.getErrored() && thread.getProgress() >= BaseDownloadThread.PROGRES_MAX;
            // A canceled download records no result, yet listeners are still told, with success
            // false.
            if (!thread.getCanceled()) {
                if (success) {
                    mCompleted.add(key);
                } else {
                    mErrored.add(key);
                }
            }
        }
        for (OnDownloadListener listener : new ArrayList<>(mListeners)) {
            listener.onDownloadFinish(key, success);
        }
        getFile(false);
    }

    @Override
    public synchronized long getAlbumProgress(List<String> list) {
        long count = 0;
        for (String key : list) {
            // Example: list a, b, c with a and b completed gives 2; if c has errored, the result
            // is -1 whatever the others are.
            if (mErrored.contains(key)) {
                return -1;
            }
            if (mCompleted.contains(key)) {
                count++;
            }
        }
        return count;
    }

    @Override
    public synchronized boolean isDownloading(List<String> list) {
        for (String key : list) {
            if (mQueue.containsKey(key) || (mRunning != null && key.equals(mRunning.getDownloadKey()))) {
                return true;
            }
        }
        return false;
    }

    @Override
    public synchronized void removeList(List<String> list) {
        mCompleted.removeAll(list);
        mErrored.removeAll(list);
    }

    @Override
    public synchronized void stopAlbumDownload(List<String> list) {
        for (String key : list) {
            mQueue.remove(key);
        }
        mErrored.removeAll(list);
        if (mRunning != null && list.contains(mRunning.getDownloadKey())) {
            // The running thread gets a cancel flag; when its finish message arrives,
            // onThreadFinish records nothing for it and starts the next entry.
            mRunning.setCanceled(true);
        }
    }
}
