/*
 * Waits for share authorization; when it succeeds, it shares the stage's content as text made of
 * title, imageUrl and url joined with no separator, and a toast reports the result. A failed
 * authorization does nothing.
 */
package com.elnenor.album;

import com.elnenor.share.ShareHelper;

class LoginRetryAction implements ShareHelper.AuthCallback{
    final ShareSubStage subStage;

    LoginRetryAction(ShareSubStage subStage) {
        this.subStage = subStage;
    }

    @Override
    public void onSuccess() {
        subStage.stage.account.page.shareManager.shareText((Object) subStage.stage.content, subStage.stage.title + subStage.stage.imageUrl + subStage.stage.url,new RetryShowToastCallback(this));
    }

    @Override
    public void fail() {

    }
}
