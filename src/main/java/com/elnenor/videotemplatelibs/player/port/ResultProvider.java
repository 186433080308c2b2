/*
 * Supplies one result of type R through getResult.
 */
package com.elnenor.videotemplatelibs.player.port;

public interface ResultProvider<R> {

    R getResult();
}
