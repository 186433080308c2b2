/*
 * Hosts the help-text screen: after inflating the layout and painting the status bar white, it
 * places one HelpTextFragment into the help container. It looks the fragment up by tag first, so a
 * restored activity does not stack a second copy.
 */
package com.elnenor.datingwalletlib.explain;

import android.graphics.Color;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.elnenor.datingwalletlib.R;
import com.elnenor.datingwalletlib.explain.fragment.HelpTextFragment;
import com.elnenor.datingwalletlib.frame.activity.BaseWalletAppCompatActivity;
import com.elnenor.datingwalletlib.frame.util.statusbar.StatusBarUtils;

/**
 * 说明：帮助说明 内容页面
 */
public class HelpTextActivity extends BaseWalletAppCompatActivity {
    /**
     * Assigned only when this activity creates the fragment; it stays null when the manager
     * already holds one under the tag.
     */
    private HelpTextFragment helpTextFragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_text);
        // 状态栏颜色修改
        StatusBarUtils.setStatusBarColor(this, Color.WHITE);
        // Runs after setContentView so the container view exists when the transaction executes.
        addHelpTextFragment();
    }


    /**
     * 添加帮助说明的 Fragment
     */
    private void addHelpTextFragment() {
        // 获取fragment管理者
        FragmentManager manager = getSupportFragmentManager();
        // 开启事务
        FragmentTransaction transaction = manager.beginTransaction();
        //先判断 HelpTextFragment 是否已经添加过
        if (manager.findFragmentByTag("HelpTextFragment") == null) {
            helpTextFragment = new HelpTextFragment();
            transaction.add(R.id.container_help, helpTextFragment, "HelpTextFragment");
        }
        //修改提交
        transaction.commit();
    }


}
