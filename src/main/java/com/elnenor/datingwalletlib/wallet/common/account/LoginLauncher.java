/*
 * Starts a login screen in bind mode through an implicit intent and waits for its result. The
 * intent action is chosen from the wallet type configured in WalletConfig. Any failure while
 * building or starting the intent is caught and shown as a toast instead of being passed to the
 * caller.
 */
package com.elnenor.datingwalletlib.wallet.common.account;

import android.app.Activity;
import android.content.Intent;

import com.elnenor.datingwalletlib.frame.WalletConfig;
import com.elnenor.datingwalletlib.frame.WalletType;
import com.elnenor.datingwalletlib.frame.toast.ToastHelper;

public class LoginLauncher  {

    /**
     * @param code       跳转到登录成功的页面
     */
    public void launchLoginForResult(Activity activity, int code,String userId) {
        Intent intent = null;
            try {
                // The action is picked from the static WalletConfig.currentType as it stands at
                // call time. For a type that matches no branch, intent stays null, so the first
                // putExtra throws and the catch below shows the toast.
                if (WalletConfig.currentType == WalletType.TWENTY_ONE) {
                    intent = new Intent("com.elnenor.21.action.LOGIN");
                } else if (WalletConfig.currentType == WalletType.CAMHOMME) {
                    intent = new Intent("com.elnenor.camhomme.action.LOGIN");
                } else if (WalletConfig.currentType == WalletType.BEAUTY) {
                    intent = new Intent("my.beautyCamera.action.LOGIN");
                } else if (WalletConfig.currentType == WalletType.JANE) {
                    intent = new Intent("com.elnenor.jane.action.LOGIN");
                } else if (WalletConfig.currentType == WalletType.ARTCAMERA) {
                    intent = new Intent("com.elnenor.pMix.action.LOGIN");
                } else if (WalletConfig.currentType == WalletType.ARTCAMERA) {
                    intent = new Intent("com.elnenor.interphoto.action.LOGIN");
                }
                //default is bind_phone_page,if you success, back to you login success page.
                intent.putExtra("bind_phone_page",code);
                intent.putExtra("type", "bind");

                intent.putExtra("userId", userId);
                intent.putExtra("accessToken", "");
                // The result comes back to the caller activity's onActivityResult with request
                // code 100, not with the code argument, which travels only as the bind_phone_page
                // extra.
                activity.startActivityForResult(intent, 100);
            } catch (Exception e) {
                ToastHelper.showToast(activity.getApplicationContext(), "页面不存在");
            }

    }
}
