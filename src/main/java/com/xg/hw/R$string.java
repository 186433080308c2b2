/*
 * Generated Android resource id constants for this package's strings.
 */
package com.xg.hw;

public final class R$string {
  public static final int app_name = 2131755171;
  
  private R$string() {}
}
