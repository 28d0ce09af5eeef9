package com.obdezo.nhlteam;

public final class BuildConfig {
    public static final boolean IS_BETA = false;
    public static final boolean IS_LOGGING = false;
    public static final boolean IS_PROD = false;
    public static final boolean IS_QA = false;
    public static final boolean IS_STAGING = true;
    public static final boolean IS_TEST = false;
    public static final String APPLICATION_ID = "com.peldenix.dmf.client.android.boston";
    public static final String APP_CONFIG_VERSION = "1.2.8";
    public static final String BUILD_TIME = "201609291533";
    public static final String BUILD_TYPE = "release";
    public static final String DEFAULT_PASSWORD = "";
    public static final String DEFAULT_USERNAME = "";
    public static final boolean DEBUG = false;
    public static final String VERSION_BUILD = "46";
    public static final int VERSION_CODE = 17000046;
    public static final String VERSION_NAME = "17.0.0";
    // Fields from product flavor: prodBOS
    public static final String FLAVOR = "prodBOS";
    public static final String FLAVOR_environment = "prod";
    public static final String FLAVOR_team = "BOS";
}
