package com.norvarix.tcs;

/**
 * Build constants: the version code the app sends as currentVersion and the version name it shows.
 */
public final class BuildConfig {
    public static final int VERSION_CODE = 36;
    public static final String VERSION_NAME = "5.0.1";
}
