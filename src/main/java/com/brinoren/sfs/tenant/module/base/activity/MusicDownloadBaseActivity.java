/*
 * Binds to the music download service in onCreate through an intent named after the service
 * interface and limited to this app's package, registers a download callback listener once
 * connected and calls getFile(false) on the service. Listener callbacks are turned into Messages
 * on a Handler, which calls the subclass viewList for list updates and shows a short alert when a
 * download ends without a file name. onDestroy removes the listener, unbinds and drops pending
 * messages, and the class also supplies defaults for the video ids and the waiting page.
 */
package com.brinoren.sfs.tenant.module.base.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;

import com.brinoren.sfs.libcommon.util.BLog;
import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.module.base.service.IMusicDownloadBinderService;
import com.brinoren.sfs.tenant.module.base.service.IMusicDownloadCallbackListener;

import timber.log.Timber;

/**
 * ダウンロードベースアクティビティ
 *
 * @deprecated
 */
@Deprecated
public abstract class MusicDownloadBaseActivity extends ScalingViewBaseActivity{
    /**
     * Null until onServiceConnected runs; onCreate checks it before binding.
     */
    protected IMusicDownloadBinderService service;

    /**
     * サービスへの接続
     */
    protected ServiceConnection conn = new ServiceConnection() {
        public void onServiceDisconnected(ComponentName name) {
            service = null;
        }

        public void onServiceConnected(ComponentName name, IBinder bnd) {
            Timber.d("onServiceConnected");
            service = IMusicDownloadBinderService.Stub.asInterface(bnd);
            if (service != null) {
                // Any Throwable, not only RemoteException, is caught and printed, so a failure
                // here leaves the activity running with the listener possibly unregistered.
                try {
                    service.addListener(listener);
                    service.getFile(false);

                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * MusicDownloadServiceのbindをする
     *
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if(service == null) {
            // The AIDL interface name is used as the intent action; setPackage limits resolution
            // to this app, which Android requires for service intents that name no component since
            // API level 21.
            Intent intent = new Intent(IMusicDownloadBinderService.class.getName());
            intent.setPackage(getPackageName());

            getApplicationContext().bindService(intent, conn, Context.BIND_AUTO_CREATE);
        } else {
            BLog.d("", "Service is started");
        }
    }

    /**
     * MusicDownloadServiceのunbindをする
     */
    @Override
    protected void onDestroy() {
        if (service != null) {
            try {
                service.removeListener(listener);
            } catch (Throwable e) {
                e.printStackTrace();
            }
            service = null;
        }
        getApplicationContext().unbindService(conn);
        // Clearing queued messages keeps the handler from calling viewList or showing an alert
        // after the activity is destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }


    private IMusicDownloadCallbackListener listener = new IMusicDownloadCallbackListener.Stub() {

        public void listUpdate() throws RemoteException {
            // No obj is attached, so viewList receives null for a plain list update.
            handler.sendEmptyMessage(MESSAGE_LIST_UPDATE);
        }

        @Override
        public void endThread(String fileName) throws RemoteException {
            // A null file name marks a failed download and leads to the error alert; otherwise the
            // name is passed to viewList through MESSAGE_LIST_UPDATE.
            if (fileName != null) {
                Message msg = new Message();
                msg.what = MESSAGE_LIST_UPDATE;
                msg.obj = fileName;
                handler.sendMessage(msg);
            } else {
                handler.sendEmptyMessage(MESSAGE_DOWNLOAD_FAILED);
            }
        }

        @Override
        public void deleted() {
            handler.sendEmptyMessage(MESSAGE_DELETED);
        }

        @Override
        public void doException(byte[] e) throws RemoteException {
        }

        @Override
        public void progressUpdate(String fileName) {
            Message msg = new Message();
            msg.what = MESSAGE_PROGRESS_UPDATE;
            msg.obj = fileName;
            handler.sendMessage(msg);
        }

    };

    public static final int MESSAGE_LIST_UPDATE = 1001;
    public static final int MESSAGE_DO_EXCEPTION = 1002;
    public static final int MESSAGE_DELETED = 1004;
    public static final int MESSAGE_PROGRESS_UPDATE = 1005;
    public static final int MESSAGE_DOWNLOAD_FAILED = 1006;

    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Exceptions from viewList or the alert are caught and printed, so a subclass failure
            // does not escape handleMessage.
            try {
                switch (msg.what) {
                    case MESSAGE_LIST_UPDATE:
                        viewList((String) msg.obj);
                        break;
                    case MESSAGE_DOWNLOAD_FAILED:
                        showAlertShort(getString(R.string.music_download_download_error));
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }
    });


    /* 以下、この画面ならではのメソッド */
    /**
     * ローカルリストを表示する。
     *
     * @param fileNameOrNull
     */
    protected abstract void viewList(String fileNameOrNull);

    /**
     * 待機ページの表示。既定では何もしない。
     * 変更の必要がある場合はサブクラスで上書きすること。
     */
    @Override
    protected void visibleWaitingPage() {
        //各サブクラスでやる
    }

    @Override
    protected int getVideoViewId() {
        return 0;
    }

    @Override
    protected int getVideoFrameId() {
        return 0;
    }
}
