package abs.ga;

public final class BuildConfig {

    public static final String APPLICATION_ID = "abslbs.ga";
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final String FLAVOR = "abs";
    public static final String VERSION_NAME = "3.03";
    public static final int VERSION_CODE = 303;

}
