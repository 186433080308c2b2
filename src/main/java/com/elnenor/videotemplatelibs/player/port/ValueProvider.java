/*
 * Supplies one value of type A through getValue.
 */
package com.elnenor.videotemplatelibs.player.port;

public interface ValueProvider<A> {
    A getValue();
}
