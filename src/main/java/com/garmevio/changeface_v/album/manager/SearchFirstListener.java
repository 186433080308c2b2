/*
 * Callback that receives the image path found by a first-image search.
 */
package com.garmevio.changeface_v.album.manager;

public interface SearchFirstListener {
    void  onFind(String path);
}
