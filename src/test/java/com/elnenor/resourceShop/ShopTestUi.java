package com.elnenor.resourceShop;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnenor.framework.BaseFwActivity;
import com.elnenor.framework.PageNavigator;
import com.elnenor.exception.MyApplication;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.IPage;
import cn.garmevio.framework2.BaseActivitySite;
import cn.garmevio.tianutils.ShareData;

import static org.robolectric.Shadows.shadowOf;

/** What the settings and shop tests do as the app and a user do: the app's start steps, a framework screen, taps, waits. */
public class ShopTestUi {
    /** A framework activity of the app (as CamHomme is) that the sites are opened in. */
    public static class Host extends BaseFwActivity<BaseActivitySite> {
        @Override
        protected void onAppMapGate(Context context, Bundle savedInstanceState, boolean isFresh) {
        }
    }

    /** The screen that the shop and the settings open over (the home in the app), so that their back has a page to return to. */
    public static class Below extends BaseSite {
        public Below() {
            super(0);
        }

        @Override
        public IPage MakePage(Context context) {
            return new IPage(context, this) {
                @Override
                public void SetData(java.util.HashMap<String, Object> params) {
                }

                @Override
                public void onBack() {
                }
            };
        }
    }

    /** The user allows storage at the first start, and the application then sets up the resource store. */
    public static Activity host() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MyApplication.initWithContext(app);
        Activity host = Robolectric.buildActivity(Host.class).setup().get();
        ShareData.InitData(host, true);
        PageNavigator.open(host, Below.class, null, 0);
        idle(100);
        return host;
    }

    public static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Runs the main thread until done holds, while the downloads and requests run on theirs (at most 30 s, as a loaded machine is slow). */
    public static boolean waitFor(BooleanSupplier done) {
        for (int i = 0; i < 600; i++) {
            if (done.getAsBoolean()) {
                return true;
            }
            idle(50);
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return done.getAsBoolean();
    }

    /** A finger down and up (the pages act on the touch, after their press animation). */
    public static void tap(View v) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        idle(100);
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 1, 1, 0));
        idle(400);
    }

    public static <T extends View> T find(Activity a, Class<T> cls) {
        return find(a.getWindow().getDecorView(), cls);
    }

    /** The first visible view of this class under root. */
    public static <T extends View> T find(View root, Class<T> cls) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (cls.isInstance(root)) {
            return cls.cast(root);
        }
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                T found = find(g.getChildAt(i), cls);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static TextView findText(Activity a, String text) {
        return findText(a.getWindow().getDecorView(), text);
    }

    /** The visible text view that shows text. */
    public static TextView findText(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                TextView found = findText(g.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Lays the screen out at its size, as a frame does. */
    public static void layout(Activity a) {
        View d = a.getWindow().getDecorView();
        d.measure(View.MeasureSpec.makeMeasureSpec(ShareData.m_screenWidth, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(ShareData.m_screenHeight, View.MeasureSpec.EXACTLY));
        d.layout(0, 0, ShareData.m_screenWidth, ShareData.m_screenHeight);
    }
}
