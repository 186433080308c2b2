/*
 * Fixes the list to vertical orientation with reverseLayout false, so the first coupon is laid out
 * at the top.
 */
package com.elnenor.datingwalletlib.coupon;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/** Vertical layout of a coupon list. */
public class CouponLinearLayoutManager extends LinearLayoutManager {

    public CouponLinearLayoutManager(Context context) {
        super(context, VERTICAL, false);
    }
}
