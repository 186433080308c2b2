/*
 * A screen built on the shared login/register base view that reacts to the results of two
 * verify-code requests, tagged "get_verify_code_find" and "check_verify_code_find". Its callback
 * object branches on the tag it gets back with each result. For each failure it turns a known
 * server error code into a message, shown through the base view's showError.
 */
package com.elnenor.account2.view;

import com.elnenor.mancamera2017.R;
import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elnenor.account.util.AccountHelper;
import com.elnenor.account2.base.LoginRegisterBaseView;
import com.elnenor.beautyaccount.CallbackListener;
import com.elnenor.utils.ToastUtil;
import com.alibaba.fastjson.JSONObject;

/**
 * 找回密码的界面
 */

public class FindPwdBackView extends LoginRegisterBaseView {

    /**
     * All constructors chain down to the three-argument form, which alone calls initialize once
     * the base constructor has returned.
     */
    public FindPwdBackView(@NonNull Context context) {
        this(context, null);
    }

    public FindPwdBackView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FindPwdBackView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize();
    }

    /**
     * Only delegates to the base initialisation and adds no setup of its own.
     */
    @Override
    protected void initialize() {
        super.initialize();
    }

    /**
     * Both methods branch on the tag s, the label given to the request when it was posted. A
     * result whose tag matches neither known label is ignored.
     */
    private CallbackListener callback = new CallbackListener() {
        @Override
        public void success(JSONObject jsonObject, String s) {
            // Only a successful code request gives feedback (a toast). A successful code check
            // takes no action here.
            if (s.equals("get_verify_code_find")) {
                ToastUtil.showToast(context, context.getString(R.string.send_code_success));
            }
            else if (s.equals("check_verify_code_find")) {
            }
        }

        @Override
        public void failure(int i, String msg, String s) {
            if (s.equals("get_verify_code_find")) {
                switch (i) {
                    case -2:
                        // Code -2 shows the shared error tip, but only while the inherited isBusy
                        // flag is false.
                        if (!isBusy) {
                            AccountHelper.showErrorTip(context);
                        }
                        break;
                    case 50217:
                        showError(context.getString(R.string.phone_fail));
                        break;
                    case 55033:
                        showError(context.getString(R.string.phone_registered));
                        break;
                    case 55034:
                        showError(context.getString(R.string.phone_not_registered));
                        break;
                    case 55503:
                        showError(context.getString(R.string.request_param_error));
                        break;
                    case 55504:
                        // Code 55504 shows the server's own msg text instead of a string resource.
                        showError(msg);
                        break;
                    case 55506:
                        showError(context.getString(R.string.server_busy));
                        break;
                    case 55507:
                        showError(context.getString(R.string.code_request_too_often));
                        break;
                    case 55513:
                        showError(context.getString(R.string.no_code_more_3));
                        break;
                }
            }
            else if (s.equals("check_verify_code_find")) {
                switch (i) {
                    case 55511:
                        // This message is a literal string, not a string resource.
                        showError("\u8bf7\u63d0\u4f9b\u5408\u6cd5\u7684type");
                        break;
                    case 55512:
                        showError(context.getString(R.string.code_error));
                        break;
                    case 55513:
                        showError(context.getString(R.string.no_code_more_3));
                        break;
                    // In the check branch any unlisted code falls back to a generic error. In the
                    // request branch an unlisted code shows nothing.
                    default:
                        showError(context.getString(R.string.error_done));
                }
            }
        }
    };

}
