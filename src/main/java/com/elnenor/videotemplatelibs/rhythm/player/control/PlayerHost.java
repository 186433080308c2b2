/*
 * Empty interface implemented by PluginPlayerViewV2; it declares no methods.
 */
package com.elnenor.videotemplatelibs.rhythm.player.control;

public interface PlayerHost {
}
