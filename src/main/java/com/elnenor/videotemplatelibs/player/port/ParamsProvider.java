/*
 * Supplies one value of type P through getParams.
 */
package com.elnenor.videotemplatelibs.player.port;

public interface ParamsProvider<P> {
    P getParams();
}
