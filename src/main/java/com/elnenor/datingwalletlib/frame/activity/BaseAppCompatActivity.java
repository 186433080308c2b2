/*
 * Base activity that strips the window title, reads an optional "data" bundle from the launching
 * intent, and stays registered with the default EventBus from onCreate until onDestroy, so a login
 * success or login conflict event finishes the screen. Subclasses open other screens through
 * startActivityWithData, which pairs startActivity with a slide transition. They can also lay a
 * loading animation or a network-error view over a ViewGroup they pass in. Both overlay views are
 * kept in fields so hideLoading, showNetOffView and releaseViews can reach them later, and
 * showNetOffView first removes a loading view from the same root.
 */
package com.elnenor.datingwalletlib.frame.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.elnenor.datingwalletlib.R;
import com.elnenor.datingwalletlib.frame.ThemeStyler;
import com.elnenor.datingwalletlib.frame.util.BitmapUtils;
import com.elnenor.datingwalletlib.frame.util.log.Logger;
import com.elnenor.hzbeautycommonlib.extras.LoginConflictEvent;
import com.elnenor.hzbeautycommonlib.extras.LoginSuccessEvent;

import image.effect.util.CommonUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 提供通用方法
 * startActivity
 * 截屏当前界面
 * 去掉ActivityTitle
 * 可以重设界面转场动画playForwardTransition和playBackTransition
 * ThemeStyler设置
 * 网络异常View
 * 加载loading
 * 接收登录信息监听、监听
 */
public abstract class BaseAppCompatActivity extends AppCompatActivity {

    /**
     * Used as the Logger tag by both login event handlers.
     */
    private String TAG = BaseAppCompatActivity.class.getSimpleName();
    /**
     * 切换图片loading页
     */
    private View loadingView;
    private RelativeLayout loadingBg;
    private ImageView loadingImage;
    private AnimationDrawable loadingAnimation;

    /**
     * 网络异常页
     */
    public OnNetOffClickListener netOffListener;
    /**
     * Last error view added by showNetOffView; its own click handler removes it from the root it
     * was added to.
     */
    private View netOffView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A window feature has to be requested before any content is set, so this runs here,
        // before a subclass calls setContentView after super.onCreate.
        requestNoTitle();
        initBackground();
        // Registration comes last. Both subscribers are sticky, so a LoginSuccessEvent or
        // LoginConflictEvent already posted as sticky is delivered at once and finishes the new
        // activity.
        EventBus.getDefault().register(this);
    }


    /**
     * Turns on the decor view's drawing cache and returns its cached bitmap of the whole window.
     */
    private Bitmap getDecorViewBitmap() {
        View decorView = getWindow().getDecorView();
        decorView.setDrawingCacheEnabled(true);
        decorView.buildDrawingCache(true);
        return decorView.getDrawingCache();

    }

    /**
     * 请求系统隐藏Acivity的NoTitle。
     */
    private void requestNoTitle() {

        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /**
     * 读取启动时传递的数据和背景图片。
     */
    private void initBackground() {

        Intent intent = getIntent();

        // A launch without a "data" extra hides loading, for example one from
        // startActivityWithData with a null or empty bundle. Any attached bundle shows loading,
        // even one without a background.
        if (!intent.hasExtra("data")) {
            setLoadingShown(false);
        } else {
            setLoadingShown(true);
            Bundle data = intent.getBundleExtra("data");
            //传递了背景图
            if (data != null && data.containsKey("background")) {
                // The bitmap is read only when the bundle has a "background" key.
                Bitmap bitmap = (Bitmap) data.getParcelable("background");

                int sdkVersion = Build.VERSION.SDK_INT;
            }
        }

    }

    private void setLoadingShown(boolean show) {
    }

    /**
     * 释放控件的引用
     */
    public void releaseViews() {
        // Only the field references are dropped. Views still attached to a root stay on screen, so
        // hideLoading or removeView must run first if they should go.
        if (loadingView != null) {
            loadingView = null;
        }
        if (loadingImage != null) {
            loadingImage = null;
        }
        if (loadingAnimation != null) {
            loadingAnimation = null;
        }

        if (netOffView != null) {
            netOffView = null;
        }

    }

    /**
     * 捕捉屏幕，并且返回处理过模糊的图片
     *
     * @return 返回模糊图
     */
    protected Bitmap captureBlurBackground() {
        Bitmap bitmap = getDecorViewBitmap();

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Shrinks the capture to a tenth of the screen in each direction before the two later
        // steps, so 1080x1920 becomes 108x192 and those steps work on a hundredth of the pixels.
        bitmap = BitmapUtils.scale(bitmap, metrics.widthPixels / 10, metrics.heightPixels / 10, true);
        bitmap = CommonUtils.changeBitmap(bitmap, 100);
        bitmap = BitmapUtils.applyMask(bitmap);
        return bitmap;

    }


    /**
     * 播放映射动画。
     */
    public void playForwardTransition() {

        overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);

    }

    /**
     * 播放返回动画。
     */
    public void playBackTransition() {
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering pairs with the register call in onCreate, so no login event reaches the
        // activity after it is destroyed.
        releaseViews();
        EventBus.getDefault().unregister(this);
    }


    /**
     * 启动Activity，并且传递参数。
     *
     * @param clazz 要启动的Activity的类。
     * @param data  要传递的数据。
     */
    public void startActivityWithData(Class clazz, Bundle data) {
        Intent intent = new Intent(this, clazz);
        // An empty bundle is not attached, so the target sees no "data" extra and its
        // initBackground takes the no-loading branch.
        if (data != null && data.size() != 0) {
            intent.putExtra("data", data);
        }

        startActivity(intent);

        // The transition is set right after startActivity so it applies to this launch: the new
        // screen slides in from the right while this one leaves to the left.
        playForwardTransition();

    }

    /**
     * Any login success finishes this screen on the main thread, including one posted before the
     * screen registered.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onMessageEvent(LoginSuccessEvent event) {
        Logger.log(TAG, "onMessageEvent: 登录成功");
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onMessageEvent(LoginConflictEvent event) {
        Logger.log(TAG, "onMessageEvent: 您的账号已在其他设备登录，请重新登录");
        finish();
    }


    public interface OnNetOffClickListener {
        void onNetOffClick();
    }

    public void setOnNetOffClickListener(OnNetOffClickListener listener) {
        this.netOffListener = listener;
    }

    /**
     * 显示网络异常界面
     *
     * @param rootView 在某个布局中显示防止覆盖其它界面元素
     */
    public void showNetOffView(final ViewGroup rootView) {
        // Removes a loading view on the same root first, so the error view is not drawn together
        // with it.
        hideLoading(rootView);
        // rootView is passed only to supply layout parameters. The view is added explicitly below
        // with match-parent frame parameters, so it fills the root.
        netOffView = LayoutInflater.from(this.getApplicationContext()).inflate
                (R.layout.wallet_narmal_net_off, rootView, false);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        rootView.addView(netOffView, params);
        netOffView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener a tap does nothing and the error view stays. With one, the
                // view is removed before the listener is called, so a retry can show loading on a
                // clear root.
                if (netOffListener != null) {
                    rootView.removeView(netOffView);
                    netOffListener.onNetOffClick();
                }
            }
        });
    }

    /**
     * 显示页面加载数据的加载效果
     */
    public void showLoading(final ViewGroup rootView) {
        loadingView = LayoutInflater.from(this.getApplicationContext()).inflate(R.layout
                .wallet_layout_load_data_animation, rootView, false);
        // The background is styled before the view is attached; the image is then styled and its
        // frame animation started in startLoadingAnimation.
        loadingBg = (RelativeLayout) loadingView.findViewById(R.id.beauty_loading_bg);// loading动画背景
        ThemeStyler.setBeautyLoadingBackground(loadingBg);
        loadingImage = (ImageView) loadingView.findViewById(R.id.iv_drawablelist);// loading动画
        rootView.addView(loadingView);
        startLoadingAnimation();
    }

    private void startLoadingAnimation() {
        if (loadingImage != null) {
            ThemeStyler.setLoadingImage(loadingImage);
            // The cast expects ThemeStyler.setLoadingImage to leave an AnimationDrawable or
            // nothing on the image; a null drawable just skips start.
            loadingAnimation = (AnimationDrawable) loadingImage.getDrawable();
            if (loadingAnimation != null) {
                loadingAnimation.start();
            }
        }
    }

    /**
     * 隐藏页面加载数据的加载效果
     */
    public void hideLoading(ViewGroup rootView) {
        // Nothing happens when loading was never shown or the loading view belongs to another
        // root.
        if (loadingView != null && rootView.indexOfChild(loadingView) != -1) {
            stopLoadingAnimation();
            rootView.removeView(loadingView);
        }
    }

    private void stopLoadingAnimation() {
        if (loadingAnimation != null) {
            // Only a running animation is stopped.
            if (loadingAnimation.isRunning()) {
                loadingAnimation.stop();
            }
        }
    }
}
