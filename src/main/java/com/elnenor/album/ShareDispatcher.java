/*
 * Runs on the main thread after ShareImageTask has downloaded the share image, and chooses the
 * share call by the task's platform string. A 200 status is required; otherwise the user is asked
 * to wait. Each branch builds its own result or auth callback holding this dispatcher, through
 * which later callbacks reach the task data and the page.
 */
package com.elnenor.album;

import cn.garmevio.cloudalbumlibs.R;
import cn.garmevio.tianutils.NetCore2;

import com.elnenor.account.util.ThirdPartyLoginManager;
import com.elnenor.share.ShareHelper;
import com.elnenor.utils.ToastUtil;

class ShareDispatcher implements Runnable {
    final ShareImageTask imageTask;
    final NetCore2.NetMsg netMsg;

    ShareDispatcher(ShareImageTask imageTask, NetCore2.NetMsg msg) {
        this.imageTask = imageTask;
        this.netMsg = msg;
    }

    @Override
    public void run() {
        // A null message or any status other than 200 skips sharing; the loading dialog is
        // dismissed on both paths.
        if (netMsg != null && netMsg.m_stateCode == 200) {
            ThirdPartyLoginManager.dismissLoading();
            // A platform string matching none of the branches shares nothing.
            if (imageTask.platform.equals("sina")) {
                if (ShareHelper.isSinaInstalled(imageTask.linkHandler.page.getContext())) {
                    // Sina gets the downloaded file and one text formed by joining text, title and
                    // link with no separator.
                    imageTask.linkHandler.page.shareHelper.share((Object) imageTask.filePath, imageTask.text + imageTask.title + imageTask.link, new SinaShareImageCallback(this));
                } else {
                    // When not installed, authorization comes first and SinaShareAuthCallback
                    // sends the same share on success.
                    imageTask.linkHandler.page.shareHelper.authorize(new SinaShareAuthCallback(this));
                }
            } else if (imageTask.platform.equals("qqzone")) {
                if (ShareHelper.isQqInstalled(imageTask.linkHandler.page.context)) {
                    imageTask.linkHandler.page.shareHelper.share(imageTask.text, (Object) imageTask.filePath, imageTask.title, imageTask.link, new QqZoneShareResultCallback(this));
                } else {
                    imageTask.linkHandler.page.shareHelper.authorize(false, new QqZoneAuthCallback(this));
                }
            } else if (imageTask.platform.equals("qq")) {
                imageTask.linkHandler.page.shareHelper.share(imageTask.title, imageTask.text, (Object) imageTask.filePath, imageTask.link, new QqShareResultCallback(this));
            } else if (imageTask.platform.equals("weixin")) {
                // weixin and weixinuser differ only in the boolean flag, false here and true
                // below.
                imageTask.linkHandler.page.shareHelper.share(imageTask.filePath, imageTask.link, imageTask.title, imageTask.text, false, new WeixinShareResultCallback(this));
            } else if (imageTask.platform.equals("weixinuser")) {
                imageTask.linkHandler.page.shareHelper.share(imageTask.filePath, imageTask.link, imageTask.title, imageTask.text, true, new WeixinUserShareResultCallback(this));
            }
        } else {
            ThirdPartyLoginManager.dismissLoading();
            ToastUtil.showToast(imageTask.linkHandler.page.context, imageTask.linkHandler.page.context.getString(R.string.share_waiting));
        }
    }
}
