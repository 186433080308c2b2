/*
 * Process-wide holder, reached through getInstance, for four listener slots: progress, page,
 * toggle and refresh. One component registers a callback and another fetches and fires it. Each
 * slot holds one listener, and a later setter call replaces the earlier one.
 */
package com.elnenor.datingwalletlib.coupon.callback;

public class CouponManager {

    public ProgressCallback progressCallback;
    private ToggleCallback toggleCallback;
    public PageCallback pageCallback;
    private RefreshCallback refreshCallback;

    public static CouponManager instance;

    public static CouponManager getInstance() {
        return CouponManager.createInstance();
    }

    private static CouponManager createInstance() {
        // Double-checked locking: the outer check skips the lock once the instance exists, and the
        // inner check stops two threads that both saw null from each creating one.
        if (instance == null) {
            synchronized (CouponManager.class) {//防止多线程调用
                if (instance == null) {
                    instance = new CouponManager();
                }
            }
        }
        return instance;
    }

    public void setProgressCallback(ProgressCallback progressCallback) {
        this.progressCallback = progressCallback;
    }

    /**
     * Returns null until setRefreshCallback has been called, so callers check before firing it.
     */
    public RefreshCallback getRefreshCallback() {
        return refreshCallback;
    }

    public void setPageCallback(PageCallback pageCallback) {
        this.pageCallback = pageCallback;
    }

    public ToggleCallback getToggleCallback() {
        return toggleCallback;
    }

    public void setToggleCallback(ToggleCallback toggleCallback) {
        this.toggleCallback = toggleCallback;
    }

    public void setRefreshCallback(RefreshCallback refreshCallback) {
        this.refreshCallback = refreshCallback;
    }

    public interface ProgressCallback {
        void onProgress(int progress);
    }

    public interface PageCallback {
        void onPageSelected(int position);

        void onPageScrolled(int position);

        void onPageReset(int position);
    }

    public interface ToggleCallback {
        void onFirstToggled(boolean isChecked);

        void onSecondToggled(boolean isChecked);

        void onThirdToggled(boolean isChecked);
    }

    public interface RefreshCallback {
        void onRefresh();
    }
}
