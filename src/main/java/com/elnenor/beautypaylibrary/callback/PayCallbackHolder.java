/*
 * Holds one process-wide pair of payment listeners: one for the final success or failure result,
 * and one for start, finish and cancel events. Each setter replaces the previous listener. The
 * fields are public and stay null until set, so callers may read them directly.
 */
package com.elnenor.beautypaylibrary.callback;

/**
 * 持有支付操作回调接口
 */
public class PayCallbackHolder {
    private static PayCallbackHolder instance;

    public PayResultListener resultListener;
    public PayStateListener stateListener;


    private PayCallbackHolder() {
    }

    /**
     * Double-checked locking creates the single instance on first use, and later calls return it
     * without taking the lock.
     */
    public static PayCallbackHolder getInstance() {
        if (instance == null) {
            synchronized (PayCallbackHolder.class) {
                if (instance == null) {
                    instance = new PayCallbackHolder();
                }
            }
        }
        return instance;
    }

    public void setResultListener(PayResultListener resultListener) {
        this.resultListener = resultListener;
    }

    public void setStateListener(PayStateListener stateListener) {
        this.stateListener = stateListener;
    }

    public interface PayResultListener {
        /**
         * 支付成功
         */
        void onResultSuccess();

        /**
         * 支付失败
         */
        void onResultFailure();
    }

    public interface PayStateListener {
        /**
         * 支付开始
         */
        void onStart();

        /**
         * 支付结束
         */
        void onFinish();

        /**
         * 支付取消
         */
        void onCancel();
    }
}
