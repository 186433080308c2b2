package com.elnenor.video.videoEdit.site;

import android.content.Context;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.IPage;

/**
 * Callback site of the adjust sub-page: the page that opens it overrides reset(), which the
 * sub-page calls when it closes.
 */
public class AdjustSite extends BaseSite {


    /**
     * No page is built for this site; MakePage always returns null.
     */
    public AdjustSite()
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
