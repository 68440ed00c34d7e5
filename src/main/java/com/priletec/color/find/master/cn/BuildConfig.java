package com.priletec.color.find.master.cn;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.priletec.color.find.master.cn";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "douyin";
  public static final int VERSION_CODE = 2;
  public static final String VERSION_NAME = "1.1";
}
