/*
 * Stand-in for Tencent XG push (com.tencent.android.tpush). There is no push service to register
 * with, so registration fails at once through the callback and no token is ever handed out.
 */
package com.tencent.android.tpush;

import android.content.Context;

public class XGPushManager {
    /** The error code handed to onFail: the push service can't be reached. */
    public static final int ERROR_SERVICE_UNAVAILABLE = -1;

    public static void registerPush(Context context, XGIOperateCallback callback) {
        if (callback != null) {
            callback.onFail(null, ERROR_SERVICE_UNAVAILABLE, "push service unavailable");
        }
    }
}
