/*
 * Checks network state and, when a check fails, shows a prompt in one FaceMsgDialog that is reused
 * across calls. Each check returns the state so the caller decides whether to go on. The dialog
 * keeps the context it was first built with until clearAll drops it.
 */
package com.garmevio.changeface_v.change.assist;

import android.content.Context;

import com.garmevio.changeface_mp.frame.dialog.BaseDialog;
import com.garmevio.changeface_mp.frame.util.NetWorkUtils;
import com.garmevio.changeface_v.change.dialog.FaceMsgDialog;

/**
 * 对话框显示的一些配置
 */
public class MsgShowAssist {
    private FaceMsgDialog faceMsgDialog;

    private static final String NET_NO_USEFUL_MSG = "请检查您的网络是否可用";
    private static final String NET_NO_WIFI_MSG = "当前处于非wifi环境，\n是否继续下载";

    private volatile static MsgShowAssist instance;

    public static MsgShowAssist getInstance() {
        if (instance == null) {
            synchronized (MsgShowAssist.class) {
                if (instance == null) {
                    instance = new MsgShowAssist();
                }
            }
        }
        return instance;
    }

    private MsgShowAssist() {

    }

    /**
     * 检查是否有网络，没有则显示提示
     */
    public boolean checkAndShowNetDialog(Context context) {
        boolean isHaveNet = NetWorkUtils.isNetworkAvailable(context);
        if (!isHaveNet) {
            // With the cancel button hidden and no listener, the prompt offers no choice to
            // report.
            showFaceMsg(context, NET_NO_USEFUL_MSG, true, null);
        }
        return isHaveNet;
    }

    /**
     * 检查是否处于wifi环境，不是则显示提示
     */
    public boolean checkAndShowWifiDialog(Context context, BaseDialog.OnDialogListener listener) {
        boolean isWifi = NetWorkUtils.isWifi(context);
        if (!isWifi) {
            // The cancel button stays visible and the caller's listener receives the user's choice
            // from the prompt.
            showFaceMsg(context, NET_NO_WIFI_MSG, false, listener);
        }
        return isWifi;
    }

    public void showFaceMsg(Context context, String msgStr, boolean isHideCancel, BaseDialog.OnDialogListener listener) {
        // A context passed after the dialog exists is not used; only clearAll lets a new one be
        // built.
        if (faceMsgDialog == null) {
            faceMsgDialog = new FaceMsgDialog(context);
        }
        faceMsgDialog.setMsg(msgStr);
        faceMsgDialog.setHideCancel(isHideCancel);
        // The listener is set on every call, including null from the no-network check.
        faceMsgDialog.setDialogListener(listener);
        faceMsgDialog.show();
    }

    public void clearAll() {
        if (faceMsgDialog != null) {
            faceMsgDialog.dismissDirect();
        }
        faceMsgDialog = null;
    }


}
