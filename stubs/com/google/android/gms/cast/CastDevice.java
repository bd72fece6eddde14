// Stand-in for the Cast SDK's com.google.android.gms.cast.CastDevice, plus the device itself: a plain in-process
// receiver that is "on the network" once added, runs one receiver application (one session) at a time, and plays
// what its RemoteMediaPlayer is given by the clock.
package com.google.android.gms.cast;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class CastDevice {

    public interface NetworkListener {
        void onDeviceAdded(CastDevice device);

        void onDeviceRemoved(CastDevice device);
    }

    private static final List<CastDevice> network = new CopyOnWriteArrayList<>();
    private static final List<NetworkListener> networkListeners = new CopyOnWriteArrayList<>();

    public static void addToNetwork(CastDevice device) {
        if (network.contains(device)) return;
        network.add(device);
        for (NetworkListener listener : networkListeners) listener.onDeviceAdded(device);
    }

    /** The device drops off the network; its receiver application keeps running, so a session can be joined again. */
    public static void removeFromNetwork(CastDevice device) {
        if (!network.remove(device)) return;
        for (NetworkListener listener : networkListeners) listener.onDeviceRemoved(device);
    }

    public static List<CastDevice> getDevicesOnNetwork() {
        return new ArrayList<>(network);
    }

    public static CastDevice findOnNetwork(String deviceId) {
        for (CastDevice device : network) {
            if (device.deviceId.equals(deviceId)) return device;
        }
        return null;
    }

    public static void addNetworkListener(NetworkListener listener) {
        networkListeners.add(listener);
    }

    private final String deviceId;
    private final String friendlyName;
    private ApplicationMetadata runningApplication;
    private String sessionId;
    private RemoteMediaPlayer remoteMediaPlayer;

    public CastDevice(String deviceId, String friendlyName) {
        this.deviceId = deviceId;
        this.friendlyName = friendlyName;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getFriendlyName() {
        return friendlyName;
    }

    public boolean isOnNetwork() {
        return network.contains(this);
    }

    /**
     * Starts the receiver application (or, unless relaunchIfRunning, joins the one running) and returns its
     * metadata; getSessionId() then names the session.
     */
    public synchronized ApplicationMetadata launchApplication(String applicationId, List<String> namespaces, boolean relaunchIfRunning) {
        if (!isOnNetwork()) throw new IllegalStateException("device is not on the network");
        if (runningApplication != null && runningApplication.getApplicationId().equals(applicationId) && !relaunchIfRunning) {
            return runningApplication;
        }
        stopApplication();
        runningApplication = new ApplicationMetadata(applicationId, "Receiver " + applicationId);
        sessionId = UUID.randomUUID().toString();
        remoteMediaPlayer = new RemoteMediaPlayer();
        return runningApplication;
    }

    /** Joins the given session when it still runs; null otherwise. */
    public synchronized ApplicationMetadata joinApplication(String applicationId, String sessionId) {
        if (!isOnNetwork() || runningApplication == null) return null;
        if (!runningApplication.getApplicationId().equals(applicationId) || !this.sessionId.equals(sessionId)) return null;
        return runningApplication;
    }

    public synchronized void stopApplication() {
        if (remoteMediaPlayer != null) remoteMediaPlayer.stop();
        runningApplication = null;
        sessionId = null;
        remoteMediaPlayer = null;
    }

    public synchronized String getSessionId() {
        return sessionId;
    }

    /** The running application's media channel; null while no application runs. */
    public synchronized RemoteMediaPlayer getRemoteMediaPlayer() {
        return remoteMediaPlayer;
    }
}
