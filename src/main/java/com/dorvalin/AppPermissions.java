/*
 * Holds the custom JPush message permission name as a constant.
 */
package com.dorvalin;

public final class AppPermissions {
  public static final class JPushPermission {
    public static final String messagePermission = "com.dorvalin.permission.JPUSH_MESSAGE";
  }
}
