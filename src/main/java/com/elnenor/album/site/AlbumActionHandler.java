/*
 * Declares the actions an album host must provide: opening photo and video editing, resource,
 * recording, selfie, face and settings pages, each given an output parameter map, plus a query for
 * video mode.
 */
package com.elnenor.album.site;

import java.util.HashMap;

public interface AlbumActionHandler {

    void openPhotoEdit(HashMap<String, Object> outParams);

    void openVideoEdit(HashMap<String, Object> outParams);

    boolean isVideoMode();

    void openResourceShop(HashMap<String, Object> outParams);

    void openResourceFrame(HashMap<String, Object> outParams);

    void openVideoRecord(HashMap<String, Object> outParams);

    void openLineImageBig(HashMap<String, Object> outParams);

    void openSelfie(HashMap<String, Object> outParams);

    void openModifiedFace(HashMap<String, Object> outParams);

    void openSetting(HashMap<String, Object> outParams);

}
