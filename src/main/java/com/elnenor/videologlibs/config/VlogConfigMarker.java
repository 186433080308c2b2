package com.elnenor.videologlibs.config;

/**
 * marker interface
 */
public interface VlogConfigMarker {
}
