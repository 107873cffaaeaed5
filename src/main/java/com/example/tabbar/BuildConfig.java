package com.example.tabbar;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
