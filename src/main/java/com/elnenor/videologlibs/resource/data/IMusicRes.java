/*
 * Music resource data that exposes its music and download resources as untyped Object values.
 */
package com.elnenor.videologlibs.resource.data;

public interface IMusicRes extends IData {
    Object getMusicRes();
    Object getDownloadRes();
}
