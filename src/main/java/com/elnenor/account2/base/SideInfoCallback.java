/*
 * A Runnable that SideInfoLoader posts onto the view's handler. With side info present, it updates
 * the view's UserAccount and then calls onResult with the string user id and the token; with null,
 * it calls onLoadFailed.
 */
package com.elnenor.account2.base;

import com.android.simplesocality.bean.AppSideUserInfo;

class SideInfoCallback implements Runnable{
    final SideInfoLoader loader;
    final AppSideUserInfo.SideInfo sideInfo;
    SideInfoCallback(SideInfoLoader loader, AppSideUserInfo.SideInfo sideInfo){
        this.loader = loader;
        this.sideInfo = sideInfo;
    }

    @Override
    public void run() {
        if (null != sideInfo){
            loader.view.loginPresenter.updateFromSideInfo(sideInfo);
            loader.view.onResult(String.valueOf(loader.userId), loader.token);
        }else{
            loader.view.onLoadFailed();
        }
    }
}
