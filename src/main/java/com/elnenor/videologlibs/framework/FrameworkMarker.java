/*
 * Empty marker interface that declares no methods.
 */
package com.elnenor.videologlibs.framework;

public interface FrameworkMarker {
}
