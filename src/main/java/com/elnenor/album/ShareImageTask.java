/*
 * Downloads the share image on a worker thread, then hands the response to ShareDispatcher through
 * the page's main-thread handler.
 */
package com.elnenor.album;

import cn.garmevio.tianutils.NetCore2;

class ShareImageTask implements Runnable {
    final ShareLinkHandler linkHandler;
    final String imageUrl, filePath, platform, text, title, link;

    ShareImageTask(ShareLinkHandler linkHandler, String imageUrl, String filePath, String platform, String text, String title, String link) {
        this.linkHandler = linkHandler;
        this.imageUrl = imageUrl;
        this.filePath = filePath;
        this.platform = platform;
        this.text = text;
        this.title = title;
        this.link = link;
    }

    @Override
    public void run() {
        // The image is written to filePath; the message is posted whether or not the download
        // succeeded, and ShareDispatcher checks its status.
        NetCore2.NetMsg msg = new NetCore2().HttpGet(imageUrl, null, filePath, null);
        //主线程中执行方法
        linkHandler.page.mainHandler.post(new ShareDispatcher(this,msg));
    }
}
