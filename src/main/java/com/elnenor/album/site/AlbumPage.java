/*
 * Album site whose plain tap opens ClipPageSite for one picture, while transition taps go to the
 * RatioUtils viewer.
 */
package com.elnenor.album.site;

import com.elnenor.album.tool.EasyTransitionOptions;
import com.elnenor.edit.EditPage;
import com.elnenor.edit.site2.ClipPageSite;
import com.elnenor.framework.PageNavigator;
import com.elnenor.photoPicker.ThumbnailCache;

import java.util.List;

public class AlbumPage extends RatioUtils {


    @Override
    public void onPhotoClick(String fromPage, int clickPosition, List<ThumbnailCache.ThumbEntry> posterList) {
        openJumpPage(fromPage);
    }

    @Override
    public void onPhotoClickWithTransition(String fromPage, int clickPosition, List<ThumbnailCache.ThumbEntry> posterList, EasyTransitionOptions transitionOptions) {
        super.onPhotoClickWithTransition(fromPage, clickPosition, posterList, transitionOptions);
    }

    /**
     * The tap's fromPage string is passed as the picture path under EditPage.KEY_PIC_PATH, with
     * key_jumpType fixed at 3. The inherited sharedParams is cleared first so no keys from an
     * earlier navigation reach ClipPageSite.
     */
    private void openJumpPage(String sourcePath) {

        sharedParams.clear();
        sharedParams.put("key_jumpType", 3);
        sharedParams.put(EditPage.KEY_PIC_PATH, sourcePath);
        PageNavigator.openSite(context, ClipPageSite.class, sharedParams, 0);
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
