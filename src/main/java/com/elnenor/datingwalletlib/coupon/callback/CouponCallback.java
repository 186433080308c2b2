/*
 * Callbacks for a coupon list's loading, paging, retry, cancel, completion and empty states, and
 * for handing over the loaded JBCoupons.
 */
package com.elnenor.datingwalletlib.coupon.callback;

import com.elnenor.datingwalletlib.coupon.javabean.response.JBCoupons;

public interface CouponCallback {

    void onLoadingChanged(boolean isVisible);

    void onLoadMore();

    void onRetry();

    void onCancelled();

    void onComplete();

    void onEmpty();

    void onCouponsLoaded(JBCoupons coupons);
}
