/*
 * A site constructed with -1 whose MakePage returns null, so it creates no page of its own; that
 * MakePage is marked as requiring the Jelly Bean API level.
 */
package com.elnenor.video.videotext.site;

import android.content.Context;
import android.os.Build;

import androidx.annotation.RequiresApi;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.IPage;

import java.util.HashMap;

public class VideoTextMainSite extends BaseSite {

    public VideoTextMainSite() {
        super(-1);
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public IPage MakePage(Context context) {
        return null;
    }

    public void start(Context context) {
        throw null;
    }

    public void startWithData(HashMap<String, Object> params, Context context) {
        throw null;
    }

}
