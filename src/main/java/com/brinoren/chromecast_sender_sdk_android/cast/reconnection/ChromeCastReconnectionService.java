package com.brinoren.chromecast_sender_sdk_android.cast.reconnection;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.brinoren.chromecast_sender_sdk_android.ChromeCastManager;

/**
 * Runs while the connection to the cast device is suspended: it tries to join the session again
 * every few seconds and gives up (disconnects) after RECONNECTION_TIMEOUT_MS.
 */
public class ChromeCastReconnectionService extends Service {
    private static final long RETRY_INTERVAL_MS = 5000L;
    private static final long RECONNECTION_TIMEOUT_MS = 60000L;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private long startedAt;

    /**
     * The manager this service works for; subclasses may initialize it when the service starts
     * first.
     *
     * @throws IllegalStateException when the manager is not initialized
     */
    protected ChromeCastManager getCastManagerObject() {
        return ChromeCastManager.getInstance();
    }

    private final Runnable retry = new Runnable() {
        @Override
        public void run() {
            ChromeCastManager manager = getCastManagerObject();
            if (manager.isConnected() || manager.reconnectSessionIfPossible()) {
                stopSelf();
            } else if (!manager.isConnecting() || System.currentTimeMillis() - startedAt >= RECONNECTION_TIMEOUT_MS) {
                manager.disconnect();
                stopSelf();
            } else {
                handler.postDelayed(this, RETRY_INTERVAL_MS);
            }
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        startedAt = System.currentTimeMillis();
        handler.removeCallbacks(retry);
        handler.postDelayed(retry, RETRY_INTERVAL_MS);
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(retry);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
