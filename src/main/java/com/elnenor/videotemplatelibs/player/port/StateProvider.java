/*
 * Supplies one state value of type S through getState.
 */
package com.elnenor.videotemplatelibs.player.port;

public interface StateProvider<S> {
    S getState();
}
