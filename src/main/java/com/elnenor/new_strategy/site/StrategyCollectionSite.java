/*
 * Collection-list site that inherits MoreManSite's routing, reports its popup type as gone, and
 * builds StrategyCollectionPage. Each navigation override repeats the parent's logic, with
 * openStructPage and openShowUrl using the context saved by MakePage, so MakePage must run before
 * them.
 */
package com.elnenor.new_strategy.site;

import android.content.Context;
import android.text.TextUtils;

import cn.garmevio.framework.IPage;

import com.elnenor.account.site.activity.LoginActivitySite;
import com.elnenor.album.site.WebPage;
import com.elnenor.camera.site.EmptyCameraSite;
import com.elnenor.camera.site.PassThroughCameraSite;
import com.elnenor.framework.PageNavigator;
import com.elnenor.new_strategy.StrategyCollectionPage;

import java.util.HashMap;

/**
 * This class reuses MoreManSite's navigation. Its MakePage does not set mContext, so the
 * overrides below use collectionContext instead.
 */
public class StrategyCollectionSite extends MoreManSite
{
    /**
     * Set only in MakePage and null before then; the inherited mContext is never set by this
     * class.
     */
    private Context collectionContext;

    @Override
    public PopupType GetPopupType()
    {
        return PopupType.gone;
    }

    @Override
    public IPage MakePage(Context context)
    {
        collectionContext = context;
        return new StrategyCollectionPage(context, this);
    }

    /**
     * 进入首页
     */
    @Override
    public void openHome(Context context)
    {
        PageNavigator.back(context, null, 1);
    }

    /**
     * 进入使用小结果页面
     */
    @Override
    public void openStructPage(HashMap<String, Object> map)
    {
        // Same rule as the parent: only a String "1" under "is_struct" chooses
        // PassThroughCameraSite, and anything else chooses EmptyCameraSite.
        if (map.containsKey("is_struct") && !TextUtils.isEmpty((String) map.get("is_struct")) && map.get("is_struct")
                .equals("1"))
        {
            PageNavigator.open(collectionContext, PassThroughCameraSite.class, map, 0);
        }
        else
        {
            PageNavigator.open(collectionContext, EmptyCameraSite.class, map, 0);
        }
    }

    /**
     * 打开webView页面
     */
    @Override
    public void openShowUrl(String url, HashMap<String, Object> map)
    {
        // The URL is written into the caller's map under "key_show_url" before the popup, so the
        // map is changed in place.
        map.put("key_show_url", url);
        PageNavigator.popup(collectionContext, WebPage.class, map, 0);
    }

    /**
     * 调用登录跳转接口
     */
    @Override
    public void openLogin(Context context, HashMap<String, Object> map)
    {
        LoginActivitySite.openLoginActivity(context);
    }
}
