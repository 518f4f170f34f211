package com.telverio.samvidya.app;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.telverio.samvidya.app";
  public static final String BUILD_TYPE = "release";
  public static final String HTTP_TIMEOUT = "60";
  public static final String Mail = "mailto: support@mail.example";
  public static final String privacy_policy = "http://www.vendor.example/privacy-policy.html";
  public static final String tnc = "http://www.vendor.example/TermsofUse.html";
}
