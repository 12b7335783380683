package com.renrira.ssms;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.renrira.eduCare.royal_kids";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "royal_kids";
  public static final int VERSION_CODE = 3;
  public static final String VERSION_NAME = "1.2";
}
