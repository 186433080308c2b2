/*
 * Runs a login off the main thread. It calls the sociality login, fetches side info into the page,
 * then posts a LoginResultTask to the page's handler, so the outcome is handled on that handler's
 * thread.
 */
package com.elnenor.account2.page;

import android.content.Context;

import com.android.simplesocality.SocialityApi;

/**
 * 登录任务
 */
class LoginTask implements Runnable {
    final String account;
    final String password;

    final LoginV2BasePage basePage;

    LoginTask(LoginV2BasePage basePage, String account, String password) {
        this.basePage = basePage;
        this.account = account;
        this.password = password;
    }

    @Override
    public void run() {
        // 执行异步任务
        if (!basePage.isCancelled) {
            Context context = basePage.m_appContext;
            if (context != null) {
                boolean isLoginSuccess = SocialityApi.login(context, account, password);
                basePage.sideInfo = SocialityApi.getSideInfo(account, password);
                basePage.handler.post(new LoginResultTask(this, isLoginSuccess));
            }
        }
    }
}
