/*
 * Pairs two related objects, exposing a primary and a secondary one.
 */
package com.elnenor.videotemplatelibs.player.port;

public interface ControllerHolder<A, V> {

    A getPrimary();

    V getSecondary();
}
