package cc.mivito.klqlock;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.comelitgroup.comelitcam";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "comelitcam";
  public static final int VERSION_CODE = 20211022;
  public static final String VERSION_NAME = "1.3.47(211022)";
  public static final boolean LOG_DEBUG = true;
  public static final String API_HOST = "http://api.test-server.example:7778";
}
