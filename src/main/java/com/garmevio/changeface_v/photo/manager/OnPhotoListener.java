/*
 * Host callbacks for opening an album and receiving a chosen picture path.
 */
package com.garmevio.changeface_v.photo.manager;

import android.app.Activity;

public interface OnPhotoListener {
    void openAlbum(Activity activity);
    void picGet(Activity activity, String filePath);
}
