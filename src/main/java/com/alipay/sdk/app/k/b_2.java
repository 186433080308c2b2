/*
 * Runnable that first passes the string k.b gives for the cashier statistic record key to a new
 * c_2's a, then passes its own string b to that same c_2. Most failures in either step are
 * swallowed.
 */
package com.alipay.sdk.app.k;

import android.content.Context;
import android.text.TextUtils;

import b.b.b.e.f.c_2;

import com.alipay.sdk.util.k;

import java.io.IOException;

final class b_2 implements Runnable {
    final Context a;
    final String b;

    b_2(Context context, String str) {
        this.a = context;
        this.b = str;
    }

    @Override
    public void run() {
        c_2 sender = new c_2();
        String str;
        try {
            str = k.b(this.a, "alipay_cashier_statistic_record", null);
            // k.a is called with the key alone only when that string is non-empty and a returned
            // non-null.
            if (!TextUtils.isEmpty(str) && sender.a(this.a, str) != null) {
                k.a(this.a, "alipay_cashier_statistic_record");
            }
        } catch (Throwable ignored) {
        }
        try {
            if (!TextUtils.isEmpty(this.b)) {
                sender.a(this.a, this.b);
            }
        } catch (IOException e) {
            // Only an IOException while sending b hands b to k.a under the same key; any other
            // throwable is dropped.
            k.a(this.a, "alipay_cashier_statistic_record", this.b);
        } catch (Throwable ignored) {
        }
    }
}
