/*
 * Exposes the app's one custom permission name as a compile-time string constant.
 */
package com.raldebex.apptivelearnplus;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE="com.raldebex.apptivelearnplus.permission.C2D_MESSAGE";
  }
}
