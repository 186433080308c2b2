/*
 * Album site for picking inside a capture flow. It counts the page when constructed. A cached
 * entry goes to video handling, and otherwise the whole list, unfiltered, goes to EditPageSite,
 * which replaces this site. pickWhat 2 turns on single selection and the camera flag, and the
 * camera action just goes back with the given map.
 */
package com.elnenor.album.site;

import com.elnenor.album.R;
import com.elnenor.album.tool.EasyTransitionOptions;
import com.elnenor.edit.site.edit.EditPageSite;
import com.elnenor.framework.PageNavigator;
import com.elnenor.photoPicker.ThumbnailCache;
import com.elnenor.statistics.AppStatistics;

import java.util.HashMap;
import java.util.List;

public class TakeAlbumPage extends RatioUtils {

    /**
     * Counted once per instance on construction, before MakePage can run.
     */
    public TakeAlbumPage() {
        AppStatistics.trackPageStart(R.string.page_take_album);
    }

    /**
     * Unlike RatioUtils, this ignores pickWhat and does not filter photos: tapping index 2 of [A,
     * V, B] opens the editor at 2 with V still in the list.
     */
    @Override
    public void onPhotoClick(String fromPage, int clickPosition, List<ThumbnailCache.ThumbEntry> posterList) {
        ThumbnailCache.ThumbEntry thumbEntry = posterList.get(clickPosition);
        if (thumbEntry.cached) {
            handleVideoPick(thumbEntry);
        } else {
            openEditWithList(clickPosition, posterList);
        }
    }

    /**
     * The extra count happens only in video mode; navigation is the base goHome either way.
     */
    @Override
    public void openHome(HashMap<String, Object> outPutParams) {
        if (pickWhat == 2) {
            AppStatistics.trackClick(R.string.event_take_album_pick_video);
        }
        super.openHome(outPutParams);
    }

    @Override
    public void openEditPage(HashMap<String, Object> outPutParams) {
        PageNavigator.replaceSite(context, EditPageSite.class, outPutParams, 0);
    }

    @Override
    public boolean isSingleSelect() {
        return pickWhat == 2;
    }

    /**
     * Same map as the base version, except that key_is_from_camera is true and replaceSite is used
     * instead of openSite.
     */
    @Override
    protected void openEditWithList(int position, List<ThumbnailCache.ThumbEntry> listPath) {
        HashMap<String, Object> outPutParams = new HashMap<>();
        outPutParams.putAll(inParamsCopy);
        outPutParams.put("click_position", position);
        outPutParams.put("select_folder", listPath);
        outPutParams.put("key_is_from_camera", true);
        outPutParams.put("key_use_watermark_rule", useWatermarkRule());
        PageNavigator.replaceSite(context, EditPageSite.class, outPutParams, 0);
    }

    @Override
    public void onPhotoClickWithTransition(String fromPage, int clickPosition, List<ThumbnailCache.ThumbEntry> posterList, EasyTransitionOptions transitionOptions) {
        super.onPhotoClickWithTransition(fromPage, clickPosition, posterList, transitionOptions);
    }

    /**
     * The camera button returns to the previous page with the map instead of opening a camera
     * site.
     */
    @Override
    public void openCamera(HashMap<String, Object> outPutParams) {
        PageNavigator.goBack(context, outPutParams, 0);
    }

    @Override
    public boolean isFromCamera() {
        return pickWhat == 2;
    }
}
