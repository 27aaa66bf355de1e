/*
 * Defines the app's custom push-message permission name as a constant.
 */
package com.ralrelin.lyj.asyx;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE="com.ralrelin.lyj.asyx.permission.JPUSH_MESSAGE";
  }
}
