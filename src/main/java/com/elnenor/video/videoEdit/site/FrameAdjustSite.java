package com.elnenor.video.videoEdit.site;

import android.content.Context;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.IPage;

/**
 * Callback site of the frame adjust sub-page: the page that opens it overrides reset(), which the
 * sub-page calls when it closes.
 */
public class FrameAdjustSite extends BaseSite {

    /**
     * MakePage always returns null, so this site builds no page.
     */
    public FrameAdjustSite() {
        super(-1);

    }

    @Override
    public IPage MakePage(Context context) {

        return null;
    }

    public void reset() {

    }
}
