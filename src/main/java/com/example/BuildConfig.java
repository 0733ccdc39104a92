package com.example;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.aistudio.adminmovil.yqzxkd";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 83;
  public static final String VERSION_NAME = "2.8.8";
  public static final String GEMINI_API_KEY = "MY_GEMINI_API_KEY";
}
