/*
 * Builds CompleteUserInfoPage and keeps the context. openAlbumPage later uses that context to open
 * AlbumTargetSite as a popup with the given options.
 */
package com.elnenor.account2.sites;

import android.content.Context;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.IPage;

import com.elnenor.account2.page.CompleteUserInfoPage;
import com.elnenor.album.site.AlbumTargetSite;
import com.elnenor.framework.PageNavigator;

import java.util.HashMap;

public class CompleteUserInfoSite extends BaseSite {
    protected Context context;

    public CompleteUserInfoSite() {
        super(147);
    }

    @Override
    public IPage MakePage(Context context) {
        // MakePage must run before openAlbumPage, because openAlbumPage needs this context.
        this.context = context;
        return new CompleteUserInfoPage(context, this);
    }

    public void openAlbumPage(HashMap<String, Object> hashMap){
        PageNavigator.openPopupPage(context, AlbumTargetSite.class, hashMap, 8);
    }

}
