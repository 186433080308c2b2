/*
 * Supplies one object of type E through getEvent.
 */
package com.elnenor.videotemplatelibs.player.port;

public interface EventSource<E> {
    E getEvent();
}
