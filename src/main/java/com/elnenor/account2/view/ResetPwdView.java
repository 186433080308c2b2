/*
 * Defines a password-reset view on top of LoginRegisterBaseView, adding a constructor chain and
 * pass-through overrides of loadSideInfo and initialize. The three-argument constructor builds a
 * CallbackListener: its "reset_password" success stores the returned ids and tokens, saves them
 * and calls loadSideInfo; its "get_user_info" success saves the profile, mobile, zone and login
 * type and then shows a success toast. Failures tagged "reset_password" map server codes to error
 * strings; other failure tags are ignored. initialize runs at the end of that constructor.
 */
package com.elnenor.account2.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elnenor.account.been.ForgetPasswordBeen;
import com.elnenor.account.been.GetUsrInfoBeen;
import com.elnenor.account.util.AccountHelper;
import com.elnenor.account.util.SchemeRouter;
import com.elnenor.account2.base.LoginRegisterBaseView;
import com.elnenor.album.AppStartupHelper;
import com.elnenor.album.R;
import com.elnenor.album.tool.UserInfoStorage;
import com.elnenor.beautyaccount.CallbackListener;
import com.elnenor.utils.ToastUtil;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;

public class ResetPwdView extends LoginRegisterBaseView
{
    /**
     * Every constructor funnels into the three-argument one, so each instance runs initialize.
     */
    public ResetPwdView(@NonNull Context context)
    {
        this(context, null);
    }

    public ResetPwdView(@NonNull Context context, @Nullable AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public ResetPwdView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        // The listener is created but never kept or registered.
        new CallbackListener()
        {
            @Override
            public void success(JSONObject jsonObject, String interfaceName)
            {
                // Stores the same token and id fields as a login, plus deviceMark, then saves them
                // in a single call.
                if (interfaceName.equals("reset_password"))
                {
                    ForgetPasswordBeen been = SchemeRouter.parseObject(jsonObject.toJSONString(), ForgetPasswordBeen.class);
                    if (been != null)
                    {
                        UserInfoStorage.putUserInfo(ResetPwdView.this.context, "user_id", String.valueOf(been.getUserId()));
                        UserInfoStorage.putUserInfo(ResetPwdView.this.context, "accessToken", been.getAccessToken());
                        UserInfoStorage.putUserInfo(ResetPwdView.this.context, "expireTime", String.valueOf(been.getExpireTime()));
                        UserInfoStorage.putUserInfo(ResetPwdView.this.context, "refreshToken", been.getRefreshToken());
                        UserInfoStorage.putUserInfo(ResetPwdView.this.context, "appId", String.valueOf(been.getAppId()));
                        UserInfoStorage.putUserInfo(ResetPwdView.this.context, "deviceMark", been.getDeviceMark());
                        UserInfoStorage.putUserInfo(ResetPwdView.this.context, "addTime", String.valueOf(been.getAddTime()));
                        UserInfoStorage.putUserInfo(ResetPwdView.this.context, "updateTime", String.valueOf(been.getUpdateTime()));
                        UserInfoStorage.getInstance().Save(ResetPwdView.this.context);
                        // The user id goes through Long.parseLong, so a value that is not numeric
                        // throws NumberFormatException here.
                        loadSideInfo(Long.parseLong(been.getUserId()), been.getAccessToken());
                    }
                }
                else if (interfaceName.equals("get_user_info"))
                {
                    // Any exception during parsing or saving logs the user out through
                    // AppStartupHelper and shows the system_error toast in place of the success
                    // toast.
                    try
                    {
                        GetUsrInfoBeen infoBeen = SchemeRouter.parseObject(jsonObject.toJSONString(), GetUsrInfoBeen.class);
                        if (infoBeen != null)
                        {
                            AccountHelper.saveUserInfo(ResetPwdView.this.context, infoBeen);
                            // Stores the inherited phoneNumber and countryCode as the account's
                            // mobile and zone, and always sets the login type to "login_type_app".
                            UserInfoStorage.putUserInfo(ResetPwdView.this.context, "mobile", phoneNumber);
                            UserInfoStorage.putUserInfo(ResetPwdView.this.context, "zone_num", countryCode);
                            UserInfoStorage.putUserInfo(ResetPwdView.this.context, "login_type", "login_type_app");
                            UserInfoStorage.getInstance().Save(ResetPwdView.this.context);
                            HashMap<String, Object> params = new HashMap<>();
                            ToastUtil.showToast(ResetPwdView.this.context, ResetPwdView.this.context.getString(R.string.forget_success));
                        }

                    }
                    catch (Exception e)
                    {
                        AppStartupHelper.logoutUser(ResetPwdView.this.context);
                        ToastUtil.showToast(ResetPwdView.this.context, ResetPwdView.this.context.getString(R.string.system_error));
                    }
                }
            }

            @Override
            public void failure(int errorCode, String msg, String interfaceName)
            {
                // Only failures of reset_password reach the code-to-message mapping; failures with
                // other tags produce no UI change.
                if (interfaceName.equals("reset_password"))
                {
                    switch (errorCode)
                    {
                        case 55512:
                            showError(ResetPwdView.this.context.getString(R.string.input_valid_phone_number));
                            break;
                        case 55003:
                            showError(ResetPwdView.this.context.getString(R.string.input_password_empty));
                            break;
                        case 55007:
                            showError(ResetPwdView.this.context.getString(R.string.code_is_required));
                            break;
                        case 55024:
                            showError(ResetPwdView.this.context.getString(R.string.verify_code_not_correct));
                            break;
                        case 55025:
                            showError(ResetPwdView.this.context.getString(R.string.password_money_short));
                            break;
                        // For code -2 the helper tip is shown only while isBusy is false.
                        case -2:
                            if (!isBusy)
                            {
                                AccountHelper.showErrorTip(ResetPwdView.this.context);
                            }
                            break;
                        default:
                            // Joins the text with ": ", so code 500 shows the system_error text
                            // followed by ": 500".
                            showError(ResetPwdView.this.context.getString(R.string.system_error) + ": " + errorCode);
                            break;
                    }
                }
            }
        };
        // Called after the base constructor has finished and the listener has been built.
        initialize();
    }

    @Override
    protected void loadSideInfo(long userId, String token)
    {
        // Passes straight through to the base implementation.
        super.loadSideInfo(userId, token);
    }

    @Override
    protected void initialize()
    {
        // Passes straight through to the base implementation.
        super.initialize();
    }
}
