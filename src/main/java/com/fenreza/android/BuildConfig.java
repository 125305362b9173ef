package com.fenreza.android;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.fenreza.android";
  public static final String BUILD_TYPE = "release";
  public static final String XMPP = "x.example";
  public static final String XMPP_GROUPS = "muclight.x.example";
  public static final String API_URL = "https://api.production.example";
  public static final String S3_BUCKET = "appusermedia";
  public static final int VERSION_CODE = 7303;
  public static final String VERSION_NAME = "5.9.10.2305";
}
