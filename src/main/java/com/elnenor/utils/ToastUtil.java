/*
 * Shows short text toasts through one shared Toast object, so a new message replaces the text of
 * the current toast rather than stacking another one. A positive gravity repositions the toast and
 * remembers its earlier gravity once. A later call without one restores that gravity.
 */
package com.elnenor.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast工具类
 */

public class ToastUtil {

    /**
     * Created from the context of the first call and reused for all later calls, whatever context
     * they pass.
     */
    private static Toast toast;
    /**
     * -1 marks that no original gravity is currently saved.
     */
    private static int savedGravity = -1;

    public static void showToast(Context context, String tip) {
        showToastWithGravity(context, tip, -1);
    }

    /**
     * 显示toast
     *
     * @param gravity toast要显示的位置gravity。
     *                大于0时用于设置，否则恢复之前保存的gravity。取值参考Gravity类，比如：
     *                Gravity.CENTER 居中
     *                Gravity.LEFT 居左
     *                Gravity.RIGHT 居右
     *                Gravity.TOP 居上
     *                Gravity.BOTTOM 居下
     */
    public static void showToastWithGravity(Context context, String tip, int gravity) {
        if (toast == null) {
            toast = Toast.makeText(context, tip, Toast.LENGTH_SHORT);
        } else {
            toast.setText(tip);
        }
        // For example, Gravity.CENTER saves the default gravity on the first such call only, so
        // repeated centred calls keep the true original.
        if (gravity > 0) {
            if (savedGravity == -1) {
                savedGravity = toast.getGravity();
            }
            toast.setGravity(gravity, 0, 0);
        } else if (savedGravity != -1) {
            // Restoring clears the saved value, so the next positive gravity saves afresh.
            toast.setGravity(savedGravity, 0, 0);
            savedGravity = -1;
        }
        toast.show();
    }
}
