package zenlenia.com.spikestats;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "zenlenia.com.spikestats";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "1.0.538";
  public static final int VERSION_CODE = 38;
}
