/*
 * Builds a VideoTextHelpPage tied to this site, and start asks PageNavigator to start with null
 * params and the value 2.
 */
package com.elnenor.video.videotext.site;

import android.content.Context;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.IPage;

import com.elnenor.framework.PageNavigator;
import com.elnenor.video.videotext.VideoTextHelpPage;

public class VideoTextHelpSite extends BaseSite {

    public VideoTextHelpSite() {
        super(59);
    }

    @Override
    public IPage MakePage(Context context) {
        return new VideoTextHelpPage(context, this);
    }

    public void start(Context context) {
        PageNavigator.start(context, null, 2);
    }
}
