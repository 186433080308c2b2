/*
 * Lazily created singleton that holds the wallet's callbacks. WalletActivity registers itself as
 * the page-exit listener and reads the bind-phone and back-pressed listeners from here. Each
 * setter replaces the previous listener, so only one listener of each kind is held. The page-exit,
 * back and buds listeners are static fields, while bindPhoneListener lives in the single instance.
 */
package com.elnenor.datingwalletlib.wallet.listener;

public class WalletListenerManager {


    private static WalletListenerManager sInstance;
    public static PageExitListener pageExitListener;
    /**
     * Read through getBindPhoneListener; WalletActivity checks it for null before calling it.
     */
    private BindPhoneListener bindPhoneListener;
    public static BackPressedListener backPressedListener;
    public static BudsCountChangeListener budsCountChangeListener;

    private WalletListenerManager() {
    }

    //设置登陆监听器，未保存
    public void setOnLoginListener(LoginListener onLoginListener) {
    }

    //设置绑定手机监听，未保存
    public void setOnBindMolileListener(BindMobileListener listener) {
    }

    public void setOnNotificationIsHasBindPhoneListener(BindPhoneListener bindPhoneListener) {
        this.bindPhoneListener = bindPhoneListener;
    }


    public void setOnPageExitTouchListener(PageExitListener listener) {
        pageExitListener = listener;
    }

    public void setOnWalletActivityBackPressedListener(BackPressedListener listener) {
        backPressedListener = listener;
    }

    public void setOnWalletBudsCountChangeClickListener(BudsCountChangeListener listener) {
        budsCountChangeListener = listener;
    }

    public BindPhoneListener getBindPhoneListener() {
        return bindPhoneListener;
    }

    /**
     * Creates the instance on first call. The inner check keeps a thread that waited on the lock
     * from creating a second instance.
     */
    public static WalletListenerManager getInstance() {
        if (sInstance == null) {
            //同步，防止多线程同时访问
            synchronized (WalletListenerManager.class) {
                if (sInstance == null) {
                    sInstance = new WalletListenerManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * 登陆监听器
     */
    public interface LoginListener {
    }

    /**
     * 绑定手机监听器
     */
    public interface BindMobileListener {
    }

    /**
     * 绑定手机监听器
     */
    public interface BindPhoneListener {
        void onBindPhoneChanged(boolean hasPhone);//绑定手机改变
    }


    /**
     * 退出钱包
     */
    public interface PageExitListener {
        /**
         * WalletActivity goes back when this is true and restores clicking when it is false.
         */
        void onPageExit(boolean result);
    }

    /**
     * 钱包返回监听器
     */
    public interface BackPressedListener {
        /**
         * While set, this replaces WalletActivity's default finish on back.
         */
        void onActivityBackPressed();
    }

    /**
     * 钱包Buds数量变化监听器
     */
    public interface BudsCountChangeListener {
        void onBudsCountChanged();
    }

}
