/*
 * Empty interface implemented by PlayerController; it declares no methods.
 */
package com.elnenor.videotemplatelibs.rhythm.player.control;

public interface Playable {
}
