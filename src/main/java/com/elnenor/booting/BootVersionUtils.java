/*
 * Parses build version strings of the form "<x>_<tag>[_...]", taking the second "_"-separated
 * segment as the tag. getVersionIconRes maps some tags to bottom-mark drawables and returns 0 for
 * everything else. getVersionTag reports the tag, with "r0" when there is none and "beta" for beta
 * or alpha builds.
 */
package com.elnenor.booting;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import app.server.ChannelInfo;
import app.server.ConfigStorage;

import com.elnenor.mancamera2017.R;

public class BootVersionUtils {
    /**
     * 编译的版本判断，返回对应的底部标志图，没有时为0
     */
    public static int getVersionIconRes(Context context) {
        int result = 0;
        // Example: "6.1_r34" splits into ["6.1", "r34"], so the tag is "r34" and the result is
        // boot_mark_r34. A string with no "_" leaves version null, and the method returns 0.
        String mVersionCode = ConfigStorage.getFullVersion(context);
        String version = null;
        if (mVersionCode != null) {
            String[] array = mVersionCode.split("_");
            if (array.length > 1) {
                version = array[1];
            }
        }

        if (!TextUtils.isEmpty(version)) {
            switch (version) {
                case "r40":
                    result = R.drawable.boot_mark_r40;
                    break;
                case "r34":
                    result = R.drawable.boot_mark_r34;
                    break;
                case "r33":
                    result = R.drawable.boot_mark_r33;
                    break;
                case "r31":
                    result = R.drawable.boot_mark_r31;
                    break;
                case "r20":
                    result = R.drawable.boot_mark_r20;
                    break;
                case "r19":
                    result = R.drawable.boot_mark_r19;
                    break;
                case "r18":
                    result = R.drawable.boot_mark_r18;
                    break;
                // These tags return 0 explicitly, the same as any unlisted tag under default.
                case "r39":
                case "r38":
                case "r37":
                case "r36":
                case "r32":
                case "r30":
                case "r12":
                case "r3":
                case "r10":
                    result = 0;
                    break;
                default:
                    break;
            }
        }
        return result;
    }

    @Nullable
    public static String getVersionTag() {
        // Example: "6.1" has no second segment and becomes "", then "r0". "6.1_r20beta" becomes
        // "beta". A null version name also fails the isEmpty check and returns "r0", so every path
        // returns a non-empty string.
        String mVersionCode = ChannelInfo.getVersionName();
        if (mVersionCode != null) {
            String[] arr = mVersionCode.split("_");
            if (arr.length > 1) {
                mVersionCode = arr[1];
            } else {
                mVersionCode = "";
            }
        }
        if (TextUtils.isEmpty(mVersionCode)) {
            mVersionCode = "r0";
        } else if (!TextUtils.isEmpty(mVersionCode) && (mVersionCode.contains("beta")
                || mVersionCode.contains("alpha"))) {
            mVersionCode = "beta";
        }
        return mVersionCode;
    }
}
