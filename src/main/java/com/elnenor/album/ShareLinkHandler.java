/*
 * Receives actions parsed from camhomme scheme URLs in CommonWebViewPage; only onShare acts, and
 * the other callbacks are empty. onShare turns key=value parameters into a ShareImageTask, shows a
 * loading dialog and runs the task on the thread pool, which later returns through
 * ShareDispatcher.
 */
package com.elnenor.album;

import android.content.Context;

import cn.garmevio.R;
import cn.garmevio.framework.FileCacheMgr;

import com.elnenor.account.util.ThirdPartyLoginManager;
import com.elnenor.account.util.UrlActionHandler;
import com.elnenor.utils.ThreadPoolManager;

import java.net.URLDecoder;

class ShareLinkHandler implements UrlActionHandler.UrlActionListener {
    final CommonWebViewPage page;

    ShareLinkHandler(CommonWebViewPage webViewPage) {
        this.page = webViewPage;
    }

    @Override
    public void onLogin(Context context, String... params) {

    }

    @Override
    public void onLogout(Context context, String... params) {

    }

    @Override
    public void onNotify(Context context, String... params) {

    }


    @Override
    public void onAction(Context context, String... params) {

    }

    @Override
    public void onResult(Context context, int requestCode, String... params) {

    }

    @Override
    public void onRefresh(Context context, String... params) {


    }

    @Override
    public void onBind(Context context, String... params) {
        // Nothing
    }

    @Override
    public void onUpdate(Context context, String... params) {
        // Nothing
    }


    @Override
    public void onPay(Context context, String... params) {

    }

    @Override
    public void onOpenPage(Context context, String... params) {

    }


    @Override
    public void onShare(Context context, String... params) {
        // Null or empty params do nothing, and no loading dialog appears.
        if (params != null && params.length > 0) {
            String shareplatform = "";
            String weixinuser = "";
            String sharetitle = "";
            String sharetxt = "";
            String shareimg = "";
            String sharelink = "";
            String tjId = "";
            for (String str : params) {
                // Only entries that split into exactly two parts count: "sharetitle=a=b" gives
                // three and "sharetitle=" gives one once trailing empties drop, so both are
                // ignored, as are unknown keys. A repeated key keeps its last value.
                String[] args = str.split("=");
                if (args.length == 2) {
                    switch (args[0]) {
                        case "shareplatform":
                            shareplatform = args[1];
                            break;
                        case "weixinuser"://是否分享给用户
                            weixinuser = args[1];
                            break;
                        case "sharetitle":
                            sharetitle = args[1];
                            break;
                        case "sharetxt":
                            sharetxt = args[1];
                            break;
                        case "shareimg":
                            shareimg = args[1];
                            break;
                        case "sharelink":
                            sharelink = args[1];
                            break;
                        case "tj_id":
                            tjId = args[1];
                            break;
                    }
                }
            }
            // A weixin share with weixinuser=1 becomes the "weixinuser" platform, which
            // ShareDispatcher sends with the user flag set.
            if (shareplatform.equals("weixin") && weixinuser.equals("1")) {
                shareplatform = "weixinuser";
            }

            // An empty title falls back to the app name; the values are URL-decoded with the
            // platform default charset.
            sharetitle = !sharetitle.isEmpty() ? URLDecoder.decode(sharetitle) : context.getResources().getString(R.string.app_name);
            sharetxt = sharetxt != null ? URLDecoder.decode(sharetxt) : null;
            shareimg = URLDecoder.decode(shareimg);
            sharelink = URLDecoder.decode(sharelink);
            // A fresh .jpg cache path is where ShareImageTask saves the downloaded image.
            String cachePath = FileCacheMgr.GetAppPath(".jpg");
            // The loading dialog stays up until ShareDispatcher dismisses it.
            ThirdPartyLoginManager.showLoading(page.getContext(), page.context.getString(R.string.share_checking), null);
            ShareImageTask shareImageTask = new ShareImageTask(this, shareimg, cachePath, shareplatform, sharetxt, sharetitle, sharelink);
            ThreadPoolManager.getInstance().executeNormal(shareImageTask);
        }
    }
}
