/*
 * AlbumPage2 variant whose home action returns to HomeSite through backToSite with the given map,
 * instead of calling goHome.
 */
package com.elnenor.album.site;

import com.elnenor.framework.PageNavigator;
import com.elnenor.home.site.HomeSite;

import java.util.HashMap;

public class AlbumPickPage extends AlbumPage2 {

    @Override
    public void openHome(HashMap<String, Object> outPutParams) {
        PageNavigator.backToSite(context, true, HomeSite.class, outPutParams, 1);
    }


}
