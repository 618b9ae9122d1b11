package ir.rentazo.i40;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String APPLICATION_ID = "ir.rentazo.i40";
  public static final String BUILD_TYPE = "debug";
  public static final int VERSION_CODE = 42;
  public static final String VERSION_NAME = "4.7.0";
}
