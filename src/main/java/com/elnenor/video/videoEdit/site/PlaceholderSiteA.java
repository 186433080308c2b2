package com.elnenor.video.videoEdit.site;

import android.content.Context;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.IPage;

/**
 * Placeholder for page type A
 * 占位站点
 *
 */
public class PlaceholderSiteA extends BaseSite {


    /**
     * No page is built for this site; MakePage always returns null.
     */
    public PlaceholderSiteA()
    {
        super(-1);
    }


    /**
     * Returns null, so opening this site yields no page.
     */
    @Override
    public IPage MakePage(Context context) {
        return null;
    }


    public void reset() {

    }

}
