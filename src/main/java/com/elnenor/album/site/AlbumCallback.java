/*
 * Callbacks an album page uses to report taps and navigation requests and to query its mode;
 * RatioUtils and AlbumCache implement it, and in RatioUtils.onPhotoClick the pickWhat values 1 and
 * 2 pick photo-list or video handling.
 */
package com.elnenor.album.site;

import com.elnenor.album.tool.EasyTransitionOptions;
import com.elnenor.photoPicker.ThumbnailCache;

import java.util.HashMap;
import java.util.List;

public interface AlbumCallback {
    void openHome(HashMap<String, Object> outPutParams);

    void openEditPage(HashMap<String, Object> outPutParams);

    void onPhotoClick(String fromPage, int clickPosition, List<ThumbnailCache.ThumbEntry>posterList);

    void onPhotoClickWithTransition(String fromPage, int clickPosition, List<ThumbnailCache.ThumbEntry>posterList, EasyTransitionOptions transitionOptions);

    void openCamera(HashMap<String, Object> outPutParams);

    boolean isFromCamera();

    int getPickWhat();

    boolean isSelectionLocked();

    boolean isSingleSelect();
}
