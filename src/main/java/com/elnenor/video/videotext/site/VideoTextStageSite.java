/*
 * Callback target for VideoTextStagePage: the page calls finish with null from onBack,
 * onRangeChanged with the begin, the time left beyond the text length and the end, and
 * onModeChanged with the new tab index.
 */
package com.elnenor.video.videotext.site;

import android.content.Context;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.IPage;

import java.util.HashMap;

public class VideoTextStageSite extends BaseSite {
    public VideoTextStageSite() {
        super(-1);
    }

    @Override
    public IPage MakePage(Context context) {
        return null;
    }

    public void finish(HashMap<String, Object> params) {

    }

    public void onRangeChanged(long rangeBegin, long leftTime, long rangeEnd) {
        throw null;
    }


    public void onModeChanged(int currentMode) {
        throw null;
    }
}
