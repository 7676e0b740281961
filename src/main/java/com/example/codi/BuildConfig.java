package com.example.codi;

public final class BuildConfig {

    public static final String APPLICATION_ID = "com.example.codi.alpha";
    public static final String BUILD_TYPE = "debug";
    public static final String VERSION_NAME = "4.0-alpha";
    public static final boolean DEBUG = Boolean.parseBoolean("true");
    public static final int VERSION_CODE = 1;
}
