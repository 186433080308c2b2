/*
 * Forwards the result of a "weixin" share to the page's showShareError; codes other than 0, 1 and
 * 2 show nothing.
 */
package com.elnenor.album;

import com.elnenor.share.ShareHelper;

class WeixinShareResultCallback implements ShareHelper.ShareCallback {
    final ShareDispatcher dispatcher;

    WeixinShareResultCallback(ShareDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    @Override
    public void onResult(int result) {
        dispatcher.imageTask.linkHandler.page.showShareError(result);
    }
}
