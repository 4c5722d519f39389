/*
 * Exposes one custom permission name as a string constant for code to reference.
 */
package com.ralvabex.heydota;

public final class Manifest {
  public static final class permission {
    public static final String GetuiService="getui.permission.GetuiService";
  }
}
