/*
 * Connects a fragment to the music download service and turns that service's callbacks into UI
 * updates on the fragment's own thread. onCreate binds through the application context, and conn
 * keeps the resulting proxy in service. Once connected, the listener is registered and
 * getFile(false) is requested. The listener forwards each callback to handler as a Message, and
 * handler calls the subclass's viewList or shows an error alert. onDestroy removes the listener,
 * unbinds and clears any queued messages.
 */
package com.brinoren.sfs.tenant.module.base.renewal.fragment;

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
import com.brinoren.sfs.tenant.common.ui.fragment.renewal.BaseV4Fragment;
import com.brinoren.sfs.tenant.module.base.service.IMusicDownloadBinderService;
import com.brinoren.sfs.tenant.module.base.service.IMusicDownloadCallbackListener;

import timber.log.Timber;

public abstract class MusicDownloadBaseFragment extends BaseV4Fragment{
    /**
     * 一覧更新.
     */
    public static final int MESSAGE_LIST_UPDATE = 1001;
    /**
     * 例外.
     */
    public static final int MESSAGE_DO_EXCEPTION = 1002;
    /**
     * 削除されたことを通知.
     */
    public static final int MESSAGE_DELETED = 1004;

    /**
     * ダウンロード進捗通知.
     */
    public static final int MESSAGE_PROGRESS_UPDATE = 1005;

    /**
     * ダウンロードが失敗した場合.
     */
    public static final int MESSAGE_DOWNLOAD_FAILED = 1006;


    /**
     * Binder proxy, null until onServiceConnected runs and again after a disconnect or onDestroy;
     * onCreate only binds while it is null.
     */
    protected IMusicDownloadBinderService service;

    protected ServiceConnection conn = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            service = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            Timber.d("onServiceConnected");
            // Throwable is caught so that a failing remote call leaves the fragment running with
            // the proxy kept.
            service = IMusicDownloadBinderService.Stub.asInterface(binder);
            if(service != null) {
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
     * Callbacks may arrive on a binder thread, so each one posts to handler instead of touching
     * views directly.
     */
    private IMusicDownloadCallbackListener listener = new IMusicDownloadCallbackListener.Stub() {

        @Override
        public void deleted() {
            handler.sendEmptyMessage(MESSAGE_DELETED);
        }

        @Override
        public void doException(byte[] bytes) throws RemoteException {

        }


        @Override
        public void endThread(String filename) throws RemoteException {
            // A non-null filename refreshes the list with that name, and null is treated as a
            // failed download.
            if(filename != null) {
                Message msg = new Message();
                msg.what = MESSAGE_LIST_UPDATE;
                msg.obj = filename;
                handler.sendMessage(msg);
            } else {
                handler.sendEmptyMessage(MESSAGE_DOWNLOAD_FAILED);
            }
        }


        @Override
        public void listUpdate() throws RemoteException {
            // Sent with no obj, so viewList receives null here.
            handler.sendEmptyMessage(MESSAGE_LIST_UPDATE);
        }

        @Override
        public void progressUpdate(String filename) {
            Message msg = new Message();
            msg.what = MESSAGE_PROGRESS_UPDATE;
            msg.obj = filename;
            handler.sendMessage(msg);
        }

    };


    /**
     * Bound to the Looper of the thread that constructs the fragment. Exceptions are swallowed,
     * for example getString throwing once the fragment is detached.
     */
    private Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case MESSAGE_LIST_UPDATE: {
                        viewList((String) msg.obj);
                        break;
                    }
                    case MESSAGE_DOWNLOAD_FAILED: {
                        showAlert(getString(R.string.music_download_download_error));
                        break;
                    }
                }
            }catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }
    });



    /**
     * Runs on handler's thread with a finished filename, or with null for a plain list refresh.
     */
    protected abstract void viewList(String filename);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (service == null) {
            Intent dlServiceIntent = new Intent(IMusicDownloadBinderService.class.getName());
            // The package makes the intent explicit, which bindService requires on Android 5.0 and
            // later; onDestroy unbinds through the same application context.
            dlServiceIntent.setPackage(getActivity().getPackageName());
            getActivity().getApplicationContext().bindService(dlServiceIntent, conn, Context.BIND_AUTO_CREATE);
        } else {
            BLog.d("", "Service is started");
        }

    }

    @Override
    public void onDestroy() {
        // The listener is removed before unbinding so the service stops calling into this
        // fragment.
        if (service != null) {
            try {
                service.removeListener(listener);
            } catch (Throwable e) {
                e.printStackTrace();
            }
            service = null;
        }
        getActivity().getApplicationContext().unbindService(conn);
        // Drops queued messages so viewList and showAlert are not reached after destruction.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

}
