/*
 * Album site that returns instead of opening an editor: either kind of tap goes back to the
 * previous page with a one-key result map, and it reports pick mode 1 with single selection.
 */
package com.elnenor.album.site;

import com.elnenor.album.tool.EasyTransitionOptions;
import com.elnenor.framework.PageNavigator;
import com.elnenor.photoPicker.ThumbnailCache;

import java.util.List;

public class AlbumDirectSite extends RatioUtils {


    @Override
    public void onPhotoClick(String fromPage, int clickPosition, List<ThumbnailCache.ThumbEntry> posterList) {
        openDirect(fromPage);
    }

    @Override
    public void onPhotoClickWithTransition(String fromPage, int clickPosition, List<ThumbnailCache.ThumbEntry> posterList, EasyTransitionOptions transitionOptions) {
        openDirect(fromPage);
    }

    /**
     * The fromPage string of the tap, not the clicked entry, is stored under key_select_pic_path,
     * and clickPosition and posterList are not read. The inherited map is cleared first so only
     * this key goes back.
     */
    private void openDirect(String sourcePath) {
        sharedParams.clear();
        sharedParams.put("key_select_pic_path", sourcePath);
        PageNavigator.goBack(context, sharedParams, 0);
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
