package com.elnenor.account;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.elnenor.account.activity.LoginV2Activity;
import com.elnenor.account.site.activity.LoginActivitySite;
import com.elnenor.account2.a.UserAccount;
import com.elnenor.album.tool.UserInfoStorage;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import cn.garmevio.tianutils.ShareData;

import static org.robolectric.Shadows.shadowOf;

/** What the tests do as a user does: open the login as the home's left menu does, lay out, tap. */
public class AccountTestUi {
    /** The screen the app shows the account pages over (CamHomme sets ShareData up at start). */
    public static Activity host() {
        // the start answers the manifest's permissions (a user allows them at the first launch)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ShareData.InitData(host, true);
        UserInfoStorage.clearUserInfo(host);
        UserAccount.obtain(host).clear();
        return host;
    }

    /** The left menu's "log in" (home/LeftMenuPage2): LoginActivitySite.openLoginV2Activity. */
    public static Activity openLogin(Activity host) {
        LoginActivitySite.openLoginV2Activity(host, "login_v2", null, "login_v2_slide_bar");
        Intent intent = shadowOf(host).getNextStartedActivity();
        Activity login = Robolectric.buildActivity(LoginV2Activity.class, intent).setup().get();
        idle(0);
        layout(login);
        return login;
    }

    public static void layout(Activity a) {
        View d = a.getWindow().getDecorView();
        d.measure(View.MeasureSpec.makeMeasureSpec(ShareData.m_screenWidth, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(ShareData.m_screenHeight, View.MeasureSpec.EXACTLY));
        d.layout(0, 0, ShareData.m_screenWidth, ShareData.m_screenHeight);
        d.getViewTreeObserver().dispatchOnPreDraw();
    }

    /** A finger down and up on v (the pages act on touch, after their 80 ms press animation). */
    public static void tap(View v) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        idle(100);
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 1, 1, 0));
        idle(300);
    }

    /** The first view of this class under root (the pages build their views in code, most without ids). */
    public static <T extends View> T find(View root, Class<T> cls) {
        if (cls.isInstance(root) && root.getVisibility() == View.VISIBLE) {
            return cls.cast(root);
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) root;
            for (int i = g.getChildCount() - 1; i >= 0; i--) {
                T found = find(g.getChildAt(i), cls);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
