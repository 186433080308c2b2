/*
 * Passes the result of a Sina share sent directly to the page's showShareError, which toasts codes
 * 0, 1 and 2.
 */
package com.elnenor.album;

import com.elnenor.share.ShareHelper;

class SinaShareImageCallback implements ShareHelper.ShareCallback {
    final ShareDispatcher dispatcher;

    SinaShareImageCallback(ShareDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    @Override
    public void onResult(int result) {
        dispatcher.imageTask.linkHandler.page.showShareError(result);
    }
}
