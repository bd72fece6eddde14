package com.brinoren.sfs.tenant;

public final class BuildConfig {

    public static final String APPLICATION_ID = "com.example.fanclub";

    public static final String FLAVOR = "productionGundam";

    public static final String BUILD_TYPE = "release";

    public static final String TENANT_ID = "gundam";

    public static final String ENVIRONMENT = "PRODUCTION";

    public static final String CHROMECAST_APP_ID = "CHROMECAST_APP_ID_PLACEHOLDER";

    public static final boolean DEBUG = false;

    public static final int VERSION_CODE = 2030031601;

    public static final String VERSION_NAME = "3.0.13";
}
