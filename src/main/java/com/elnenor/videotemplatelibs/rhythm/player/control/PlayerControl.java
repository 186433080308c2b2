/*
 * Extends ControlBase without adding members; PlayerController implements it.
 */
package com.elnenor.videotemplatelibs.rhythm.player.control;

public interface PlayerControl extends ControlBase {
}
