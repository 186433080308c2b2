/*
 * Once authorization succeeds, shares a link on stage.platform with imageUrl, title and url, and
 * reports the outcome through RetryResultDialogCallback. A failed authorization does nothing.
 */
package com.elnenor.album;

import com.elnenor.share.ShareHelper;

class ShareAction implements ShareHelper.AuthCallback{
    final ShareSubStage subStage;

    ShareAction(ShareSubStage subStage) {
        this.subStage = subStage;
    }

    @Override
    public void onSuccess() {
        subStage.stage.account.page.shareManager.shareLink(subStage.stage.platform, (Object) subStage.stage.imageUrl, subStage.stage.title, subStage.stage.url,
                new RetryResultDialogCallback(this));
    }

    @Override
    public void fail() {

    }
}
