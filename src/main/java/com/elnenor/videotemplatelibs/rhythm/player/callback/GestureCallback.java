/*
 * Marker interface with no members; the player view creates an anonymous instance.
 */
package com.elnenor.videotemplatelibs.rhythm.player.callback;

public interface GestureCallback {
}
