/*
 * Supplies one value of type P through getParam.
 */
package com.elnenor.videotemplatelibs.player.port;

public interface ParamSupplier<P> {
    P getParam();
}
