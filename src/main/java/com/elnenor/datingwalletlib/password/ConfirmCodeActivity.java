/*
 * Hosts a GetCodeFragment in container_confirm and exposes the launching intent's values to it
 * through getters. onCreate sets the layout and a white status bar, then reads the intent, then
 * adds the fragment. The fields must be filled before the fragment is added, so the fragment can
 * read them through the getters.
 */
package com.elnenor.datingwalletlib.password;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.elnenor.datingwalletlib.R;
import com.elnenor.datingwalletlib.frame.activity.BaseWalletAppCompatActivity;
import com.elnenor.datingwalletlib.frame.util.statusbar.StatusBarUtils;
import com.elnenor.datingwalletlib.password.fragment.GetCodeFragment;

/**
 * <p>文件描述：确认密码Activity
 */
public class ConfirmCodeActivity extends BaseWalletAppCompatActivity
{
    private boolean passwordMode = false;

    private GetCodeFragment getCodeFragment;
    private String userId;
    private String appName;
    private String phone;

    public String getAppName()
    {
        return appName;
    }

    public String getPhone()
    {
        return phone;
    }

    public boolean isPasswordMode()
    {
        return passwordMode;
    }

    public String getWalletUserId()
    {
        return userId;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm);
        StatusBarUtils.setStatusBarColor(this, Color.WHITE);
        readIntent(getIntent());
        addGetCodeFragment();

    }

    private void readIntent(Intent intent)
    {
        if (intent != null)
        {
            // The intent must carry a Bundle under "data"; without one, getBundleExtra returns
            // null and the next line throws. A missing key yields false or null.
            Bundle bundle = intent.getBundleExtra("data");
            passwordMode = bundle.getBoolean("DateWalletPassWord");
            userId = bundle.getString("userId");
            appName = bundle.getString("appName");
            phone = bundle.getString("phone");
        }
    }

    public void addGetCodeFragment()
    {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // After recreation the fragment manager restores the fragment under this tag, so it is
        // reused rather than added twice. Only a newly created instance gets setAutoSend(true).
        Fragment fragment = manager.findFragmentByTag("GetCodeFragment");
        if (null == fragment)
        {
            getCodeFragment = new GetCodeFragment();
            getCodeFragment.setAutoSend(true);
            transaction.add(R.id.container_confirm, getCodeFragment, "GetCodeFragment");
        }
        else
        {
            getCodeFragment = (GetCodeFragment) fragment;
        }
        // Committed even when nothing was added; the transaction runs asynchronously on the main
        // thread.
        transaction.commit();
    }
}
