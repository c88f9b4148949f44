// Stand-in for the video-call SDK (net.rtccloud.sdk): its build details (the stand-in's own).
package net.rtccloud.sdk;

public final class BuildConfig {

    public static final String BUILD_TYPE = "stand-in";
    public static final String VERSION_NAME = "1.0";
    public static final String VERSION_BUILD = "0";
    public static final int VERSION_CODE = 1;
    public static final String BUILD_DATE = "n/a";
    public static final String GIT_SHA = "n/a";

    private BuildConfig() {
    }
}
