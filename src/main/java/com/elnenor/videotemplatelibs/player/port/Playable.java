/*
 * Exposes a single play action, parameterized by two types A and V.
 */
package com.elnenor.videotemplatelibs.player.port;

public interface Playable<A, V> {

    void play();
}
