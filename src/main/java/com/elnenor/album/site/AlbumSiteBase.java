/*
 * Abstract base that joins the framework BaseSite, built with 0, to the AlbumActionHandler actions
 * that subclasses must implement.
 */
package com.elnenor.album.site;

import cn.garmevio.framework.BaseSite;

import java.util.HashMap;

public abstract class AlbumSiteBase extends BaseSite implements AlbumActionHandler {

    protected AlbumSiteBase() {
        super(0);
    }

    public void openPage(HashMap<String, Object> mapOut) {
        throw null;
    }
}
