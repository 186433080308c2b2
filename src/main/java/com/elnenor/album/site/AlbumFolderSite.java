/*
 * Album site whose plain tap opens EditPageSite with the whole tapped list and index, while
 * transition taps keep the RatioUtils viewer path.
 */
package com.elnenor.album.site;

import com.elnenor.album.tool.EasyTransitionOptions;
import com.elnenor.edit.site.edit.EditPageSite;
import com.elnenor.framework.PageNavigator;
import com.elnenor.photoPicker.ThumbnailCache;

import java.util.HashMap;
import java.util.List;

public class AlbumFolderSite extends RatioUtils {


    @Override
    public void onPhotoClick(String fromPage, int clickPosition, List<ThumbnailCache.ThumbEntry> posterList) {
        openFolderEdit(fromPage, clickPosition, posterList);
    }

    @Override
    public void onPhotoClickWithTransition(String fromPage, int clickPosition, List<ThumbnailCache.ThumbEntry> posterList, EasyTransitionOptions transitionOptions) {
        super.onPhotoClickWithTransition(fromPage, clickPosition, posterList, transitionOptions);
    }

    /**
     * Starts from the first input parameters, inParamsCopy, then overrides click_position,
     * select_folder and key_use_watermark_rule, so these win over same-named input keys. Unlike
     * RatioUtils.openEditWithList, it does not set key_is_from_camera, so any incoming value for
     * it passes through unchanged. The list is not filtered, so video entries stay in it.
     */
    private void openFolderEdit(String sourcePath, int clickPosition, List<ThumbnailCache.ThumbEntry> posterList) {
        HashMap<String, Object> outPutParams = new HashMap<>();
        outPutParams.putAll(inParamsCopy);
        outPutParams.put("click_position", clickPosition);
        outPutParams.put("select_folder", posterList);
        outPutParams.put("key_use_watermark_rule", useWatermarkRule());
        PageNavigator.openSite(context, EditPageSite.class, outPutParams, 0);

    }


    @Override
    public int getPickWhat() {
        return 1;
    }

    @Override
    public boolean isSingleSelect() {
        return true;
    }
}
