package com.lanmezo.extras.versions;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.lanmezo.extras.versions";
  public static final String GIT_SHA = "e80e1bb";
  public static final String BUILD_DATE = "2021-08-11 15:40:10 UTC";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_MAJOR = 4;
  public static final int VERSION_MINOR = 5;
  public static final int VERSION_PATCH = 2;
  public static final int VERSION_BUILD = 0;
}
