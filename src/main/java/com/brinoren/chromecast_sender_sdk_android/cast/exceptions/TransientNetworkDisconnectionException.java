package com.brinoren.chromecast_sender_sdk_android.cast.exceptions;

/**
 * Thrown by ChromeCastManager while the connection to the cast device is suspended (the device
 * dropped off the network and a reconnection may follow).
 */
public class TransientNetworkDisconnectionException extends Exception {

    public TransientNetworkDisconnectionException() {
        super("The connection to the cast device is suspended");
    }
}
