/*
 * A background Runnable that fetches side info for a user id and token through SocialUserHelper.
 * It then posts a SideInfoCallback to the view's handler, so the view updates on that handler's
 * thread.
 */
package com.elnenor.account2.base;

import com.android.simplesocality.SocialUserHelper;
import com.android.simplesocality.bean.AppSideUserInfo;

class SideInfoLoader implements Runnable{
    final LoginRegisterBaseView view;
    final long userId;
    final String token;
    SideInfoLoader(LoginRegisterBaseView view, long userId, String token){
        this.view = view;
        this.userId = userId;
        this.token = token;
    }

    @Override
    public void run(){
        AppSideUserInfo.SideInfo si = SocialUserHelper.getSideInfo(String.valueOf(userId), token);
        view.handler.post(new SideInfoCallback(this, si));
    }

}
