/*
 * Continues a "qqzone" share that ShareDispatcher had to authorize first, and hands the share
 * result to QqZoneRetryCallback.
 */
package com.elnenor.album;

import com.elnenor.share.ShareHelper;

class QqZoneAuthCallback implements ShareHelper.AuthCallback {
    final ShareDispatcher dispatcher;

    QqZoneAuthCallback(ShareDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    @Override
    public void onSuccess() {
        // Unlike the installed path, this passes the remote imageUrl rather than the downloaded
        // filePath, with the arguments in a different order.
        dispatcher.imageTask.linkHandler.page.shareHelper.share(dispatcher.imageTask.imageUrl, (Object) dispatcher.imageTask.title, dispatcher.imageTask.text, dispatcher.imageTask.link, new QqZoneRetryCallback(this));
    }

    /**
     * Authorization failure does nothing; the loading dialog was already dismissed by
     * ShareDispatcher.
     */
    @Override
    public void fail() {

    }
}
