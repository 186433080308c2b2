package com.elnenor.video.videoEdit.site;

import android.content.Context;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.IPage;

public class PlaceholderSiteD extends BaseSite {

    /**
     * MakePage always returns null, so this site builds no page.
     */
    public PlaceholderSiteD() {
        super(-1);

    }

    @Override
    public IPage MakePage(Context context) {

        return null;
    }

    public void reset() {

    }
}
