package com.ralvabex.heydota;

public final class BuildConfig {
  public final static boolean DEBUG = true;
}
