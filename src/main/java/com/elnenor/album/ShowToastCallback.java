/*
 * Passes the share result code straight to the page's showShareResultToast, so only codes 0, 1 and
 * 2 produce a toast.
 */
package com.elnenor.album;

import com.elnenor.share.ShareHelper;

class ShowToastCallback implements ShareHelper.ShareCallback{
    final ShareSubStage subStage;

    ShowToastCallback(ShareSubStage subStage) {
        this.subStage = subStage;
    }

    @Override
    public void onResult(int i) {
        subStage.stage.account.page.showShareResultToast(i);
    }
}
