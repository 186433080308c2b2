package com.elnenor.video.videotext.site;

import android.content.Context;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.IPage;

/**
 * Callback site of the text tool: the video editor overrides onBack, which the text page calls
 * when it closes.
 */
public class TextEditSite extends BaseSite {
    public TextEditSite() {
        super(-1);
    }

    @Override
    public IPage MakePage(Context context) {
        return null;
    }

    public void onBack(Context context) {
    }
}
