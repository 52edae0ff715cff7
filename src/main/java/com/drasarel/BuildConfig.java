package com.drasarel;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.campusprofessor";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "campusprofessorProduction";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
  public static final String DEFAULT_PREFRENCES = "CampusProfessor";
  public static final String FLAVOR_app = "campusprofessor";
  public static final String BASE_URL = "https://erp.example/school/admin/index.php/mobile/Mobile_app_teacher/";
  public static final String FLAVOR_environment = "production";
  public static final String IMAGE_URL = "https://erp.example/school/admin/upload/";
}
