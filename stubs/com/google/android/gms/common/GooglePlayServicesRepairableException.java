// Stand-in for Google Play services' com.google.android.gms.common.GooglePlayServicesRepairableException.
package com.google.android.gms.common;

/**
 * Extends Exception here; Play services' version extends UserRecoverableException.
 */
public final class GooglePlayServicesRepairableException extends Exception {
    private final int connectionStatusCode;

    public GooglePlayServicesRepairableException(int connectionStatusCode, String message) {
        super(message);
        this.connectionStatusCode = connectionStatusCode;
    }

    public int getConnectionStatusCode() {
        return connectionStatusCode;
    }
}
