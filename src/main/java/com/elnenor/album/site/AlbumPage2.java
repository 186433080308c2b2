/*
 * Album site that keeps both RatioUtils tap paths, so a plain tap is still routed by the pickWhat
 * field read from input and a transition tap opens PageController. It fixes getPickWhat to report
 * 1, whatever that field holds, and reports single selection.
 */
package com.elnenor.album.site;

import com.elnenor.album.tool.EasyTransitionOptions;
import com.elnenor.photoPicker.ThumbnailCache;

import java.util.List;

public class AlbumPage2 extends RatioUtils {

    @Override
    public void onPhotoClick(String fromPage, int clickPosition, List<ThumbnailCache.ThumbEntry> posterList) {
        super.onPhotoClick(fromPage, clickPosition, posterList);
    }

    @Override
    public void onPhotoClickWithTransition(String fromPage, int clickPosition, List<ThumbnailCache.ThumbEntry> posterList, EasyTransitionOptions transitionOptions) {
        super.onPhotoClickWithTransition(fromPage, clickPosition, posterList, transitionOptions);
        ThumbnailCache.ThumbEntry thumbEntry = posterList.get(clickPosition);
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
