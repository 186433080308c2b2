/*
 * Handles navigation for LoginPage2, using the context that MakePage stores. openOtherLogin goes
 * back with key_back_from_other set to 18, and openSetPasswordPage opens SetPasswordSite with the
 * same tag. finishLogin reports success only inside a LoginV2Activity.
 */
package com.elnenor.account2.sites;

import com.elnenor.mancamera2017.R;
import android.app.Activity;
import android.content.Context;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.IPage;

import com.elnenor.account.activity.LoginV2Activity;
import com.elnenor.account.site.activity.LoginActivitySite;
import com.elnenor.account2.page.LoginPage2;
import com.elnenor.framework.PageNavigator;
import com.elnenor.utils.ToastUtil;

import java.util.HashMap;

public class LoginPageSite extends BaseSite {
    private Context context;
    public LoginPageSite() {
        super(107);
    }

    @Override
    public IPage MakePage(Context context) {
        this.context=context;
        return new LoginPage2(context,this);
    }

    public void openOtherLogin(){
        HashMap<String,Object> hashMap=new HashMap<>();
        hashMap.put("key_back_from_other", 18);
        // Going back one page with this map lets the previous page read the 18 tag.
        PageNavigator.backPage(context,hashMap,0);
    }

    /**
     * 完成登录
     */
    public void finishLogin(){
        // Any other context skips both the success report and the toast.
        if (context instanceof LoginV2Activity){
            ((LoginActivitySite)((LoginV2Activity)context).getActivitySite()).onLoginSuccess((Activity) context);
            ToastUtil.showToast(context,context.getString(R.string.action_bar_save_success));
        }
    }

    public void openSetPasswordPage(){
        HashMap<String,Object> hashMap=new HashMap<>();
        hashMap.put("key_back_from_other", 18);
        PageNavigator.openPage(context,SetPasswordSite.class,hashMap,0);
    }

}
