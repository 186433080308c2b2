/*
 * Builds the content detail page and keeps its context, so that OnBack can later return through
 * MyFramework.SITE_Back with the caller's data; MakePage must run first.
 */
package com.elnenor.content.site;

import android.content.Context;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.IPage;

import com.elnenor.content.ContentDetailPage;
import com.elnenor.framework.MyFramework;

import java.util.HashMap;

public class ContentDetailSite extends BaseSite {

    private Context mContext;

    public ContentDetailSite() {
        super(43);
    }

    @Override
    public IPage MakePage(Context context) {
        mContext = context;
        return new ContentDetailPage(context, this);
    }

    public void OnBack(HashMap<String, Object> data) {
        MyFramework.SITE_Back(mContext, data, 1);
    }

}
