// Stand-in for the Cast SDK's com.google.android.gms.cast.ApplicationMetadata: the receiver app a device runs.
package com.google.android.gms.cast;

public final class ApplicationMetadata {
    private final String applicationId;
    private final String name;

    ApplicationMetadata(String applicationId, String name) {
        this.applicationId = applicationId;
        this.name = name;
    }

    public String getApplicationId() {
        return applicationId;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return "ApplicationMetadata(" + applicationId + ", " + name + ")";
    }
}
