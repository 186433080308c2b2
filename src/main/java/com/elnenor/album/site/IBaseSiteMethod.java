/*
 * Navigation and pick-result callbacks an album site offers its page. AlbumPageSite implements all
 * of them and passes itself to AlbumPage.
 */
package com.elnenor.album.site;

import java.util.HashMap;

public interface IBaseSiteMethod
{
    void album_FirstClosePopupToViewBigPhoto(HashMap<String, Object> params);
    void album_goToCamera(HashMap<String, Object> params);

    void album_goToEditPage(HashMap<String, Object> params);

    void album_goToPermissionHelper();

    boolean isFromCamera();

    void album_goToClipHeadIcon(HashMap<String, Object> params);

    void album_goToViewBigPhoto(HashMap<String, Object> params);

    void openEditPage(HashMap<String, Object> params);
    void onPickPhotoFinish(String path);
}
