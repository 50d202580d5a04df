package com.wellebex.jsnative;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.wellebex.jsnative";
  public static final String BUILD_TYPE = "release";
  public static final boolean ENABLE_TRACE = false;
}
