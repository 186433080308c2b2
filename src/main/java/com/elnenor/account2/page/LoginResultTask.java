/*
 * Hands a finished login attempt back to the page on its handler: success with side info updates
 * and saves the account, then reports the credentials; anything else reports failure.
 */
package com.elnenor.account2.page;

import com.android.simplesocality.bean.AppSideUserInfo;

class LoginResultTask implements Runnable {

    final boolean isLoginSuccess;
    final LoginTask loginTask;

    LoginResultTask(LoginTask task, boolean loginSuccess) {
        loginTask = task;
        isLoginSuccess = loginSuccess;
    }

    @Override
    public void run() {
        // 登录完成，更新当前登录账号
        AppSideUserInfo.SideInfo sideInfo = loginTask.basePage.sideInfo;
        // Both conditions are needed, because LoginTask stores side info even when login fails;
        // either one missing leads to onLoginFailed.
        if (sideInfo != null && isLoginSuccess) {
            loginTask.basePage.accountManager.updateFromSideInfo(sideInfo);
            loginTask.basePage.accountManager.save(loginTask.basePage.m_appContext);
            loginTask.basePage.onLoginResult(loginTask.account, loginTask.password);
        } else {
            loginTask.basePage.onLoginFailed();
        }
    }
}
