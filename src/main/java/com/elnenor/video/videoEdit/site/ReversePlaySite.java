/*
 * Site whose page is a VideoReversePage built for the given context, with this site passed as its
 * owner and null for the two remaining arguments.
 */
package com.elnenor.video.videoEdit.site;

import android.content.Context;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.IPage;

import com.elnenor.video.videoEdit.VideoReversePage;

public class ReversePlaySite extends BaseSite{

    public ReversePlaySite()
    {
        super(-1);
    }

    @Override
    public IPage MakePage(Context context) {
        return new VideoReversePage(context, ReversePlaySite.this, null, null);
    }


    public void prepare(Context context)
    {

    }
}
