package com.elritix.jingling;

public final class BuildConfig {
  public final static boolean DEBUG = false;
}
