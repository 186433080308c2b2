/*
 * Backs the large-photo viewer: MakePage keeps the context and builds the viewer page, and its
 * methods go back one step, jump to the home site, or open the edit site through MyFramework.
 */
package com.elnenor.album.site;

import android.content.Context;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.IPage;

import com.elnenor.album.AlbumViewBigPage;
import com.elnenor.edit.site.EditPageSite;
import com.elnenor.framework.MyFramework;
import com.elnenor.home.site.HomePageSite;

import java.util.HashMap;

public class AlbumViewBigPageSite extends BaseSite
{

    public AlbumViewBigPageSite()
    {
        super(102);
    }

    /**
     * Set only in MakePage, and every navigation method passes it on, so they need the page to be
     * made first.
     */
    private Context mContext;

    @Override
    public IPage MakePage(Context context)
    {
        mContext = context;
        return new AlbumViewBigPage(mContext, this);
    }

    public void onBack()
    {
        MyFramework.SITE_Back(mContext, null, 0);
    }

    public void onBackToHomePageMain()
    {
        HashMap<String, Object> params = new HashMap<>();
        // Home is opened with show type 8 and the extra true argument, unlike the plain back in
        // onBack.
        params.put("key_show_type", 8);
        MyFramework.SITE_Open(mContext, true, HomePageSite.class, params, 0);
    }

    public void goToEditPage(HashMap<String, Object> params)
    {
        MyFramework.SITE_Open(mContext, EditPageSite.class, params, 0);
    }

}
