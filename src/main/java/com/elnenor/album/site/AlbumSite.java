/*
 * Abstract site base that passes 0 to BaseSite; configure ignores its parameters unless
 * overridden.
 */
package com.elnenor.album.site;

import cn.garmevio.framework.BaseSite;

import java.util.HashMap;

public abstract class AlbumSite  extends BaseSite{
    protected AlbumSite() {
        super(0);
    }

    public void configure(HashMap<String, Object> params) {

    }
}
