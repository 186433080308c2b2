/*
 * A full-screen dialog that puts an environment switcher behind a password check. After a correct
 * password, the mode panel shows the current mode, read from SettingCache "app_mode" by
 * getModeLabel, which also re-initialises both ApiConfig classes for that mode. A radio choice
 * stores a mode number in selectedMode. Confirm clears local resource stores and database tables,
 * applies the mode through applySelectedMode, then clears downloaded material on a background
 * thread via runInBackground. Separate controls delete downloaded resources, or request two test
 * URLs built from the phone id and the user id and toast the replies.
 */
package com.elnenor.setting.CustomView;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.garmevio.tianutils.NetCore2;

import app.server.ConfigStorage;

import com.elnenor.account.util.AccountHelper;
import com.elnenor.album.tool.StrategyCacheHelper;
import com.elnenor.pay.db.DatabaseManager;
import com.elnenor.resource.FilterResDao;
import com.elnenor.resource.LightEffectDao;
import com.elnenor.resource.MusicDao;
import com.elnenor.resource.TeachLineDao;
import com.elnenor.resource.TextResStore;
import com.elnenor.resource.ThemeResDao;
import com.elnenor.resource.VideoTextDao;
import com.elnenor.setting.SettingCache;
import com.elnenor.utils.ApiConfig;
import com.elnenor.utils.BitmapUtils2;
import com.elnenor.utils.ThreadPoolManager;
import com.elnenor.utils.ToastUtil;
import com.elnenor.videologlibs.config.VlogGlobalConfig;
import com.elnenor.videologlibs.resource.BackgroundResCache;
import com.elnenor.videologlibs.resource.ThemeFilterManager;
import com.elnenor.videologlibs.resource.ThemeMusicManager;
import com.elnenor.mancamera2017.R;

public class ChoseModelFragment extends DialogFragment implements View.OnClickListener{
    // 密码验证区域
    private View passwordPanel;
    private EditText passwordInput;
    private TextView verifyButton;

    // 选择模式区域
    private View modePanel;
    private RadioGroup modeGroup;
    private Button cancelButton;
    private Button confirmButton;
    private TextView currentModeText;
    /**
     * Set to 1–4 by the radio listener; -1 means nothing chosen. applySelectedMode then does
     * nothing, but confirm still clears all caches.
     */
    private int selectedMode = -1;

    /**
     * Clears on a new thread, then hands the runnable to the UI thread only if the fragment still
     * has an activity at that moment.
     */
    private void runInBackground(@Nullable final Runnable runnable)
    {
        new Thread(()->{
            // 清除下载的配置
            VlogGlobalConfig.hasResourceFile(true);
            // 清除下载的背景音乐
            ThemeMusicManager.getInstance().clearAll();
            // 清除下载的滤镜素材
            ThemeFilterManager.getInstance().clearAll();
            // 清除下载的背景素材
            BackgroundResCache.getInstance().clearAll();
            // This may be null once the dialog has been dismissed and detached; the confirm path
            // dismisses right after starting this thread.
            Activity activity = getActivity();
            if (activity != null)
            {
                activity.runOnUiThread(runnable);
            }
        }).start();
    }

    @NonNull
    private String getModeLabel()
    {
        // Stays empty when the stored mode is set but matches none of "prod", "dev" or "beta".
        String label = "";
        // setting中获取的模式
        String settingMode = SettingCache.getValue(getActivity(), "app_mode");
        // A missing or empty stored value is treated as production. Calling this method
        // re-initialises both ApiConfig classes as a side effect, not just the label.
        if (TextUtils.isEmpty(settingMode) || !TextUtils.isEmpty(settingMode) && settingMode.equals("prod"))
        {
            // 正式模式
            label = "正式模式";
            ApiConfig.init(getActivity(), "http://open.server.example/camhomme/biz", "prod");
            com.elnenor.specialActivity.net.ApiConfig.init(getActivity(),
                    "http://api.server.example/circle/api", "prod");
        }
        else if (!TextUtils.isEmpty(settingMode) && settingMode.equals("dev"))
        {
            // 开发模式
            label = "开发模式";
            // Dev mode is stored as "dev" in SettingCache but passed to ApiConfig as "devl".
            ApiConfig.init(getActivity(), "http://tw.server.example/beauty/app/api/camhomme/biz", "devl");
            com.elnenor.specialActivity.net.ApiConfig.init(getActivity(),
                    "http://tw.server.example/garnefen/circle/api", "devl");

        }
        else if (!TextUtils.isEmpty(settingMode) && settingMode.equals("beta"))
        {
            label = "内测模式";
            // 内测模式
            ApiConfig.init(getActivity(), "http://tw.server.example/beauty/app/api/camhomme/biz", "beta");
            com.elnenor.specialActivity.net.ApiConfig.init(getActivity(),
                    "http://tw.server.example/garnefen/circle/api", "beta");
        }

        return label;
    }

    private View createContentView() {
        // 创建根布局
        View contentView = LayoutInflater.from(getActivity())
                .inflate(R.layout.dialog_chose_model_fragment, null);

        // 初始化密码验证区域
        passwordPanel = contentView.findViewById(R.id.password_panel);
        passwordInput = passwordPanel.findViewById(R.id.dialog_password_et);
        verifyButton = passwordPanel.findViewById(R.id.dialog_verify_btn);
        verifyButton.setOnClickListener(this);

        // 初始化选择模式区域
        modePanel = contentView.findViewById(R.id.mode_panel);
        modeGroup = modePanel.findViewById(R.id.dialog_mode_rg);
        cancelButton = modePanel.findViewById(R.id.dialog_cancel_btn);
        cancelButton.setOnClickListener(this);
        confirmButton = modePanel.findViewById(R.id.dialog_confirm_btn);
        confirmButton.setOnClickListener(this);
        currentModeText = modePanel.findViewById(R.id.dialog_current_state_tv);
        // Because getModeLabel is called here, creating the dialog already re-initialises the API
        // configs from the stored mode.
        currentModeText.setText("当前正处于" + getModeLabel());

        //删除指定资源
        contentView.findViewById(R.id.go_to_delete_res).setOnClickListener((i) -> {
            // The toast runs on the UI thread after the background clearing finishes, and only if
            // an activity is still attached.
            runInBackground(()->Toast.makeText(getActivity().getApplicationContext(), "删除成功，请重新启动app", Toast.LENGTH_SHORT).show());
        });

        // 设置监听
        modeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // These numbers are the cases handled in applySelectedMode.
                if (checkedId == R.id.dialog_dev_btn) {
                    selectedMode = 1; // 开发模式
                } else if (checkedId == R.id.dialog_test_btn) {
                    selectedMode = 2; // 内测模式
                } else if (checkedId == R.id.dialog_normal_btn) {
                    selectedMode = 3; // 正式模式
                } else if (checkedId == R.id.dialog_show_btn) {
                    selectedMode = 4; // 请求测试地址并提示结果

                    // Option 4 fires the request as soon as it is checked, and again on confirm
                    // through case 4 of applySelectedMode.
                    fetchAndShowInfo();
                }
            }
        });

        return contentView;
    }
    /**
     * 应用选择的模式
     */
    private void applySelectedMode()
    {
        // Cases 1–3 follow the same steps: reset and release the old configs, init both with the
        // new base URL and mode, store "app_mode", then save. putString marks the cache dirty, so
        // save writes it.
        switch (selectedMode) {
            case 1:
                // 开发模式
                ApiConfig.reset();
                com.elnenor.specialActivity.net.ApiConfig.release();
                ApiConfig.init(getActivity(), "http://tw.server.example/beauty/app/api/camhomme/biz", "devl");
                com.elnenor.specialActivity.net.ApiConfig.init(getActivity(), "http://tw.server.example/garnefen/circle/api", "devl");
                SettingCache.putString(getActivity(), "app_mode", "dev");
                SettingCache.save(getActivity());
                // The debug flag is true for dev and beta and false for production.
                ConfigStorage.setDebug(getActivity(), true);

                break;
            case 2:
                // 内测模式
                ApiConfig.reset();
                com.elnenor.specialActivity.net.ApiConfig.release();
                ApiConfig.init(getActivity(), "http://tw.server.example/beauty/app/api/camhomme/biz", "beta");
                SettingCache.putString(getActivity(), "app_mode", "beta");
                com.elnenor.specialActivity.net.ApiConfig.init(getActivity(), "http://tw.server.example/garnefen/circle/api", "beta");
                SettingCache.save(getActivity());
                ConfigStorage.setDebug(getActivity(), true);

                break;
            case 3:
                // 正式模式
                ApiConfig.reset();
                com.elnenor.specialActivity.net.ApiConfig.release();
                ApiConfig.init(getActivity(), "http://open.server.example/camhomme/biz", "prod");
                SettingCache.putString(getActivity(), "app_mode", "prod");
                com.elnenor.specialActivity.net.ApiConfig.init(getActivity(), "http://api.server.example/circle/api", "prod");
                SettingCache.save(getActivity());
                ConfigStorage.setDebug(getActivity(), false);
                break;
            case 4:
                // 请求测试地址并提示结果
                fetchAndShowInfo();
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // 密码验证
            case R.id.dialog_verify_btn: {
                AccountHelper.hideKeyboard(getActivity(), passwordInput);
                String password = passwordInput.getText().toString().trim();
                // An empty or blank entry does nothing and leaves the dialog open.
                if (TextUtils.isEmpty(password) || password.length() < 1) {
                    // 密码为空时不处理
                } else if (password.equals("123321")) {
                    // 显示模式选择面板
                    passwordPanel.setVisibility(View.GONE);
                    modePanel.setVisibility(View.VISIBLE);
                } else {
                    // A non-empty wrong entry shows a toast and closes the dialog, so a retry
                    // means reopening it.
                    ToastUtil.showToast(getActivity(), "密码错误");
                    dismiss();
                }
                break;
            }
            case R.id.dialog_cancel_btn:
                dismiss();
                break;

            case R.id.dialog_confirm_btn: {
                // 清空本地缓存的资源
                ThemeResDao.deleteAllThemes(getActivity());
                FilterResDao.deleteAll(getActivity());
                LightEffectDao.deleteAll(getActivity());
                TextResStore.clearTexts(getActivity());
                VideoTextDao.deleteAll(getActivity());
                //勾勒资源
                TeachLineDao.clearLines(getActivity());
                //删除所有音乐缓存
                MusicDao.clearAll(getActivity());
                //清空数据库
                DatabaseManager.getInstance().resetTables(true);
                //活动数据也清除
                StrategyCacheHelper.clearActivities(getActivity());

                applySelectedMode();

                // No UI callback is given; the clearing continues on its own thread while the
                // dialog is dismissed.
                runInBackground(null);//清除下载的配置和素材
                dismiss();
                break;
            }
        }

    }

    /**
     * 请求当前手机唯一码和登录用户对应的测试地址，并提示返回结果
     */
    private void fetchAndShowInfo()
    {
        // Database tables are also reset before the test request is sent.
        DatabaseManager.getInstance().resetTables(true);
        // 获取当前环境的url
        ApiConfig apiConfig = ApiConfig.getInstance(getActivity());
        // 根据当前的手机唯一码拼接的url
        String url = apiConfig.getTestDelUniqueUrl()
                .replace("XXX", BitmapUtils2.getPhoneId((Context) getActivity()));

        // 根据当前登录用户id拼接的url
        final String deleteUserUrl;
        if (AccountHelper.isLoggedIn(getActivity()))
        {
            String userId = AccountHelper.getPreference(getActivity(), "user_id");
            deleteUserUrl = apiConfig.getTestDelUserUrl().replace("XXX", userId);
        }
        else
        {
            // When no user is logged in, the second request is skipped in the runnable.
            deleteUserUrl = null;
        }

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Runs on a ThreadPoolManager thread. The two requests run one after the other,
                // and a null response or body adds an empty string.
                NetCore2 core2 = new NetCore2();

                String result;
                String result2 = "";
                // 手机唯一码
                NetCore2.NetMsg netMsg = core2.HttpGet(url);
                if (netMsg != null && netMsg.m_data != null) {
                    result = new String(netMsg.m_data);
                } else {
                    result = "";
                }

                // 当前登录用户id
                if (deleteUserUrl != null) {
                    NetCore2.NetMsg netMsg2 = core2.HttpGet(deleteUserUrl);
                    if (netMsg2 != null && netMsg2.m_data != null) {
                        result2 = new String(netMsg2.m_data);
                    }
                }

                Activity activity = getActivity();
                if (activity != null) {
                    // Final copies are taken so the anonymous runnable can capture them.
                    final String finalResult = result;
                    final String finalResult2 = result2;
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Both response bodies are shown in one toast with no separator;
                            // getActivity() is read again when the toast runs.
                            ToastUtil.showToast(getActivity(), finalResult + finalResult2);
                        }
                    });
                }
            }
        };
        ThreadPoolManager.getInstance().executeMsg(runnable);
    }


    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState)
    {
        // 创建Dialog
        Dialog dialog = new Dialog(getActivity(), R.style.lw_fullscreen_dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The back key closes the dialog, but a touch outside it does not.
        setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        // 设置内容视图
        View contentView = createContentView();
        dialog.setContentView(contentView);
        return dialog;
    }
}
