/*
 * Empty interface that PlayerControl extends; it declares no methods.
 */
package com.elnenor.videotemplatelibs.rhythm.player.control;

public interface ControlBase {
}
