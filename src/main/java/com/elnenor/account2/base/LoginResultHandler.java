/*
 * Turns a JSON login result into toasts and callback calls. Method a reads resultCode, openId and
 * token, picks a toast by code, and treats only 103000 as success. Every toast and callback is
 * posted to the Handler, so it runs on that handler's thread. The callback field is read when the
 * posted Runnable runs, so a listener set after the result arrives, but before the post runs,
 * still receives it.
 */
package com.elnenor.account2.base;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.elnenor.utils.ToastUtil;
import com.cmic.sso.a.d.b_2;

import org.json.JSONObject;

public class LoginResultHandler implements b_2{
    protected Context context;
    protected Handler handler;
    protected LoginResultListener callback;
    public LoginResultHandler(Context context,Handler h){
        handler=h;
        this.context=context;
    }
    @Override
    public void a(JSONObject jo) {
        try{
            // A missing resultCode becomes 0, which falls to the default branch.
            final int resultCode = jo.optInt("resultCode", 0);
            final String openId = jo.optString("openId", null);
            final String token = jo.optString("token", null);
            String desc = "";
            String e = jo.optString("resultDesc", null);
            boolean isSuccess = false;
            // Codes 200005, 102121 and 102507 show no toast, but they still reach onError with an
            // empty desc.
            switch (resultCode) {
                case 102101 : {
                    showToast("无网络");
                    break;}
                case 102102 : {
                    showToast("网络异常");
                    break;}
                case 102103 : {
                    showToast("未开启数据网络");
                    break;}
                case 103000 : {
                    isSuccess = true;
                    break;}
                case 200002 : {
                    showToast("手机未安装sim卡");
                    break;}
                case 200005 : {
                    // 不提示
                    break;}
                case 200006 : {
                    showToast("用户未授权（SEND_SMS）");
                    break;}
                case 102121 : {
                    // 不提示
                    break;}
                case 102507 : {
                    // 不提示
                    break;}
                default : {
                    // The message falls back from desc to resultDesc to a fixed network-error
                    // text. For example, JSON with only resultDesc set to "x" toasts "x" and
                    // passes "x" to onError.
                    desc = jo.optString("desc", null);
                    if (TextUtils.isEmpty(desc)) {
                        desc = e;
                    }
                    if (TextUtils.isEmpty(desc))
                    {
                        desc = "网络异常";
                    }
                    showToast(desc);
                    break;}
            }
            // When the code is success but openId or token is empty, neither onSuccess nor onError
            // is called.
            if (isSuccess) {
                if (!TextUtils.isEmpty(openId) && !TextUtils.isEmpty(token))
                {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback!=null){
                                callback.onSuccess(openId,token);
                            }
                        }
                    });
                }
            }else {
                // Copied to a final local so the anonymous Runnable can capture it.
                final String finalDesc = desc;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback!=null){
                            callback.onError(resultCode,finalDesc);
                        }
                    }
                });
            }
        }catch (Exception ex) {
            // Any exception is printed, and nothing further is posted for this result.
            ex.printStackTrace();
        }
    }

    private void showToast(final String msg){
        handler.post(new Runnable() {
            @Override
            public void run() {
                ToastUtil.showToast(context,msg);
            }
        });
    }

    public interface LoginResultListener{
        void onSuccess(String openId,String token);
        void onError(int errorCode, String msg);
    }

    public void setCallback(LoginResultListener callback) {
        this.callback = callback;
    }
}
