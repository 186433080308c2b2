/*
 * Passes the result of the Sina share sent after authorization to the page's showShareError,
 * reaching it through the auth callback.
 */
package com.elnenor.album;

import com.elnenor.share.ShareHelper;

class SinaShareRetryCallback implements ShareHelper.ShareCallback {
    final SinaShareAuthCallback authCallback;

    SinaShareRetryCallback(SinaShareAuthCallback authCallback) {
        this.authCallback = authCallback;
    }

    @Override
    public void onResult(int result) {
        authCallback.dispatcher.imageTask.linkHandler.page.showShareError(result);
    }
}
