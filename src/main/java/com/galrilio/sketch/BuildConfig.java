package com.galrilio.sketch;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.joyluck.zombie";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "joylucktwDeadRebounding";
  public static final int VERSION_CODE = 242;
  public static final String VERSION_NAME = "1.0.5";
  public static final String FLAVOR_channel = "joylucktw";
  public static final String FLAVOR_game = "DeadRebounding";
  public static final Boolean LOGGER_ENABLED = true;
  public static final boolean LOG_DEBUG = true;
  public static final String LOGO_DRAWABLE = "";
  public static final boolean CLEAR_COCOS_CACHE = false;
}
