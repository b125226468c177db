package com.belvirio.swing.d74a81be9088746faab8019b28211fcfb;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String APPLICATION_ID = "com.belvirio.swing.d74a81be9088746faab8019b28211fcfb";
  public static final String BUILD_TYPE = "debug";
  public static final int VERSION_CODE = 70000;
  public static final String VERSION_NAME = "0.7";
}
