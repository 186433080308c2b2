/*
 * Continues a Sina share after authorization when the app was not installed, resending the
 * downloaded file with the joined text.
 */
package com.elnenor.album;

import com.elnenor.share.ShareHelper;

class SinaShareAuthCallback implements ShareHelper.AuthCallback {
    final ShareDispatcher dispatcher;

    SinaShareAuthCallback(ShareDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    @Override
    public void onSuccess() {
        dispatcher.imageTask.linkHandler.page.shareHelper.share((Object) dispatcher.imageTask.filePath, dispatcher.imageTask.text + dispatcher.imageTask.title + dispatcher.imageTask.link, new SinaShareRetryCallback(this));
    }

    /**
     * Failure is ignored; nothing is shown to the user.
     */
    @Override
    public void fail() {

    }
}
