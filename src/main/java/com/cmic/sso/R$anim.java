/*
 * Holds one animation resource identifier; the private constructor blocks instantiation.
 */
package com.cmic.sso;

public final class R$anim {
  public static final int umcsdk_anim_loading = 0x7f01004f;

  private R$anim() {}
}
