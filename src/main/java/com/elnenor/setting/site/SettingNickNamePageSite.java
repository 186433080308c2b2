/*
 * Wraps the nickname editor from NickNameSite. It records the context at MakePage so the page can
 * go back or finish by closing the popup and returning the entered name in params.
 */
package com.elnenor.setting.site;

import android.content.Context;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.IPage;

import com.elnenor.framework.MyFramework;
import com.elnenor.setting.account.SettingNickNamePage;

import java.util.HashMap;

public class SettingNickNamePageSite extends NickNameSite {

    private Context mContext;

    public SettingNickNamePageSite() {
        super();
    }

    @Override
    public IPage MakePage(Context context) {
        // Required by both navigation methods below; null until MakePage runs.
        mContext = context;
        return super.MakePage(context);
    }

    public void onBack(HashMap<String, Object> params) {
        MyFramework.SITE_Back(mContext, params, 1);
    }

    public void onSettingFinish(HashMap<String, Object> params){
        // Closing the popup hands params back to the opener instead of navigating back.
        MyFramework.SITE_ClosePopup(mContext, params, 1);
    }


}
