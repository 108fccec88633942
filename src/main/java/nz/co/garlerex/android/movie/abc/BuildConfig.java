package nz.co.garlerex.android.movie.abc;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.example.android.movie.cinema";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "cinema";
  public static final int VERSION_CODE = 24324207;
  public static final String VERSION_NAME = "4.53.500";
  public static final String GIT_BRANCH = "HEAD";
  public static final String GIT_SHA = "c6eea1c";
}
