package com.ralrelin.lyj.asyx;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
