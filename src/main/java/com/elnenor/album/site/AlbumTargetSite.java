/*
 * Album site that opens ClipIconViewPageSite for a tapped picture and rejects GIF files with a
 * toast, while transition taps use the RatioUtils viewer.
 */
package com.elnenor.album.site;

import com.elnenor.account.site.ClipIconViewPageSite;
import com.elnenor.album.AlbumHelper;
import com.elnenor.album.tool.EasyTransitionOptions;
import com.elnenor.framework.PageNavigator;
import com.elnenor.photoPicker.ThumbnailCache;
import com.elnenor.utils.ToastUtil;

import java.util.List;

public class AlbumTargetSite extends RatioUtils {


    @Override
    public void onPhotoClick(String fromPage, int clickPosition, List<ThumbnailCache.ThumbEntry> posterList) {
        openClipView(fromPage);
    }

    /**
     * The fromPage argument serves as the file path and AlbumHelper.isGifFile decides the
     * rejection. On rejection nothing opens and sharedParams is left as it was. Otherwise the
     * shared map is cleared so only clip_view_file_path reaches the next site.
     */
    private void openClipView(String sourcePath) {
        if (AlbumHelper.isGifFile(sourcePath)) {
            ToastUtil.showToast(context, "不能选择gif");
            return;
        }
        sharedParams.clear();
        sharedParams.put("clip_view_file_path", sourcePath);
        PageNavigator.openSite(context, ClipIconViewPageSite.class, sharedParams, 0);
    }

    @Override
    public void onPhotoClickWithTransition(String fromPage, int clickPosition, List<ThumbnailCache.ThumbEntry> posterList, EasyTransitionOptions transitionOptions) {
        super.onPhotoClickWithTransition(fromPage, clickPosition, posterList, transitionOptions);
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
