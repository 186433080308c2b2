/*
 * Wraps the watermark settings page provided by SettingSite, which SettingPageSite.toWaterMarkPage
 * opens as a popup. onBack closes that popup using the context it is given.
 */
package com.elnenor.setting.site;

import android.content.Context;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.IPage;

import com.elnenor.framework.MyFramework;
import com.elnenor.setting.SettingWaterMarkPage;

import java.util.HashMap;

/**
 * 设置水印页面
 */
public class SettingWaterMarkPageSite extends SettingSite {
    private Context mContext;

    public SettingWaterMarkPageSite() {
        super();
    }

    @Override
    public IPage MakePage(Context context) {
        // Stored, though onBack closes the popup with its own context argument rather than this
        // field.
        mContext = context;
        return super.MakePage(context);
    }

    public void onBack(Context context, HashMap<String, Object> params) {
        MyFramework.SITE_ClosePopup(context, params, 1);
    }
}
