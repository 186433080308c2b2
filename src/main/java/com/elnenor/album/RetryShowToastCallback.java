/*
 * Passes each share result code to the page's showShareResultToast, reaching the page through the
 * LoginRetryAction that created this callback.
 */
package com.elnenor.album;

import com.elnenor.share.ShareHelper;

class RetryShowToastCallback implements ShareHelper.ShareCallback{
    final LoginRetryAction loginRetryAction;

    RetryShowToastCallback(LoginRetryAction loginRetryAction) {
        this.loginRetryAction = loginRetryAction;
    }

    @Override
    public void onResult(int i) {
        loginRetryAction.subStage.stage.account.page.showShareResultToast(i);
    }
}
