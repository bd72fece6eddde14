package com.brinoren.chromecast_sender_sdk_android.cast.exceptions;

/**
 * Thrown by ChromeCastManager when no cast device is connected.
 */
public class NoConnectionException extends Exception {

    public NoConnectionException() {
        super("No cast device is connected");
    }
}
