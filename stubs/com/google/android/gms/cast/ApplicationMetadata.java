// Stand-in for the Cast SDK's com.google.android.gms.cast.ApplicationMetadata: the receiver app a device runs.
package com.google.android.gms.cast;

import java.util.Collections;
import java.util.List;

public final class ApplicationMetadata {
    private final String applicationId;
    private final String name;
    private final List<String> namespaces;

    ApplicationMetadata(String applicationId, String name, List<String> namespaces) {
        this.applicationId = applicationId;
        this.name = name;
        this.namespaces = Collections.unmodifiableList(namespaces);
    }

    public String getApplicationId() {
        return applicationId;
    }

    public String getName() {
        return name;
    }

    public boolean isNamespaceSupported(String namespace) {
        return namespaces.contains(namespace);
    }

    @Override
    public String toString() {
        return "ApplicationMetadata(" + applicationId + ", " + name + ")";
    }
}
