/*
 * Navigation site for the more-man strategy page: MakePage stores the context and builds
 * MoreManStrategyPage, and the open methods route to the home, camera, web and login pages through
 * PageNavigator. openStructPage and openShowUrl use the stored mContext, so they need MakePage to
 * have run first.
 */
package com.elnenor.new_strategy.site;

import android.content.Context;
import android.text.TextUtils;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.IPage;

import com.elnenor.account.site.activity.LoginActivitySite;
import com.elnenor.album.site.WebPage;
import com.elnenor.camera.site.EmptyCameraSite;
import com.elnenor.camera.site.PassThroughCameraSite;
import com.elnenor.framework.PageNavigator;
import com.elnenor.new_strategy.MoreManStrategyPage;

import java.util.HashMap;

public class MoreManSite extends BaseSite {
    protected Context mContext;
    public MoreManSite() {
        super(63);
    }

    @Override
    public IPage MakePage(Context context) {
        // Kept for openStructPage and openShowUrl; until this runs mContext is null.
        mContext = context;
        return new MoreManStrategyPage(context, this);
    }

    /** 进入首页 */
    public void openHome(Context context)
    {
        PageNavigator.back(context, null,  1);
    }

    /** 进入使用小结果页面 */
    public void openStructPage(HashMap<String, Object> map)
    {
        // A value of "1" opens the pass-through camera; a missing key, an empty value or "0" opens
        // the empty camera. A non-String value fails the cast.
        if (map.containsKey("is_struct") && !TextUtils.isEmpty((String) map.get("is_struct") ) && map.get("is_struct").equals("1")){
            PageNavigator.open(mContext, PassThroughCameraSite.class, map, 0);
        }else{
            PageNavigator.open(mContext, EmptyCameraSite.class, map, 0);
        }
    }

    /** 打开webView页面 */
    public void openShowUrl(String url,HashMap<String, Object> map)
    {
        map.put("key_show_url",url);
        PageNavigator.popup(mContext, WebPage.class, map, 0);
    }

    /** 调用登录跳转接口*/
    public void openLogin(Context context,HashMap<String, Object> map)
    {
        LoginActivitySite.openLoginActivity(context);
    }

}
