/*
 * Album site for choosing a selfie source: a plain tap replaces this site with SelfieSite and
 * hands over the tapped ThumbEntry itself under SelfieSite.SELFIE_SRC_KEY. It reports itself as
 * coming from the camera and as single-select.
 */
package com.elnenor.album.site;

import com.elnenor.framework.PageNavigator;
import com.elnenor.photoPicker.ThumbnailCache;
import com.elnenor.selfie.d.SelfieSite;

import java.util.HashMap;
import java.util.List;

public class AlbumPreviewPage extends RatioUtils {


    @Override
    public void onPhotoClick(String fromPage, int clickPosition, List<ThumbnailCache.ThumbEntry> posterList) {
        ThumbnailCache.ThumbEntry thumbEntry = posterList.get(clickPosition);
        HashMap<String, Object> outPutParams = new HashMap<>();
        outPutParams.put(SelfieSite.SELFIE_SRC_KEY, thumbEntry);
        PageNavigator.replaceSite(context, SelfieSite.class, outPutParams, 1);
    }

    @Override
    public boolean isFromCamera() {
        return true;
    }

    @Override
    public boolean isSingleSelect() {
        return true;
    }
}
