/*
 * Hosts a web page whose URL arrives under KEY_SHOW_URL, and the share keys name further incoming
 * params. MakePage picks one of two page types from the incoming params, and OnClose goes back one
 * step with the given params.
 */
package com.elnenor.album.site;

import android.content.Context;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.IPage;

import com.elnenor.album.CommonWebViewPage;
import com.elnenor.album.WebViewPage3;
import com.elnenor.framework.MyFramework;

import java.util.HashMap;

public class WebViewPageSite extends WebPage
{
    public static final String KEY_SHOW_URL = "key_show_url";

    public static final String KEY_SHARE_URL = "sharelink";
    public static final String KEY_SHARE_TITLE = "sharetitle";
    public static final String KEY_SHARE_CONTENT = "sharetxt";
    public static final String KEY_SHARE_COVER_URL = "shareimg";
    public static final String KEY_NEED_SHARE = "key_need_share";

    public WebViewPageSite()
    {
        super();
    }

    private Context mContext;

    @Override
    public IPage MakePage(Context context)
    {
        // Stores the context both in this class's field and in the inherited context field.
        this.mContext = this.context = context;
        // Only the key's presence counts, so a KEY_NEED_SHARE entry whose value is false still
        // selects WebViewPage3.
        if(m_inParams.containsKey(KEY_NEED_SHARE)){
            return new WebViewPage3(mContext);
        }else{
            return new CommonWebViewPage(mContext, this);
        }

    }

    public void OnClose(HashMap<String, Object> params)
    {
        MyFramework.SITE_Back(mContext, params, 1);
    }
}
