/*
 * Builds the feedback page directly instead of through a parent site.
 * SettingPageSite.toSuggestPage opens it as a popup, which is why going back closes the popup.
 */
package com.elnenor.setting.site;

import android.content.Context;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.IPage;

import com.elnenor.framework.MyFramework;
import com.elnenor.setting.SettingSuggestPage;

import java.util.HashMap;

/**
 * 问题反馈页面
 */
public class SettingSuggestPageSite extends BaseSite {
    private Context mContext;

    public SettingSuggestPageSite() {
        super(101);
    }

    @Override
    public IPage MakePage(Context context) {
        // Kept for onBack; null before MakePage.
        mContext = context;
        return new SettingSuggestPage(context, this);
    }

    public void onBack(HashMap<String, Object> params) {
        // Matches the popup opening in SettingPageSite, so leaving closes the popup instead of
        // calling SITE_Back.
        MyFramework.SITE_ClosePopup(mContext, params, 1);
    }
}
