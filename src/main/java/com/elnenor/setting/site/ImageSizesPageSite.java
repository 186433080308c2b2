/*
 * Builds the image-sizes page and gives it a way back. MakePage saves the context that onBack
 * later hands to MyFramework, so the page must be made before onBack is called.
 */
package com.elnenor.setting.site;

import android.content.Context;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.IPage;

import com.elnenor.framework.MyFramework;
import com.elnenor.setting.ImageSizesPage;

import java.util.HashMap;

public class ImageSizesPageSite extends BaseSite {
    private Context mContext;

    public ImageSizesPageSite() {
        super(41);
    }

    @Override
    public IPage MakePage(Context context) {
        // Stored for onBack; until MakePage has run this field is null.
        mContext = context;
        return new ImageSizesPage(context, this);
    }

    /**
     *  返回上一级页面
     */
    public void onBack(HashMap<String, Object> params) {
        // Passes 0 as the last argument, where the account setting sites pass 1.
        MyFramework.SITE_Back(mContext, params, 0);
    }
}
