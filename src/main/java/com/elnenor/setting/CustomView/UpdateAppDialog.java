package com.elnenor.setting.CustomView;

import android.app.Activity;

import com.elnenor.net.UpdateAppInfo;
import com.elnenor.setting.SettingTagMgr;

/**
 * The update prompt for a newer version the server announced: the same card as ForceUpdateDialog,
 * but the back key closes it. Showing it remembers the version ("new_app_version"), so a prompt
 * that may be skipped comes once a version.
 */
public class UpdateAppDialog extends ForceUpdateDialog {
    private static UpdateAppDialog sDialog;
    private UpdateAppInfo mInfo;
    private final Activity mOwner;

    public UpdateAppDialog(Activity activity) {
        super(activity);
        mOwner = activity;
        setCancelable(true);
    }

    public static UpdateAppDialog getInstant(Activity activity, UpdateAppInfo info) {
        if (sDialog == null || sDialog.mOwner != activity) {
            sDialog = new UpdateAppDialog(activity);
        }
        sDialog.mInfo = info;
        return sDialog;
    }

    @Override
    public void show() {
        if (mInfo != null && mInfo.getData() != null && mInfo.getData().getRet_data() != null
                && mInfo.getData().getRet_data().getVersion() != null) {
            SettingTagMgr.SetTagValue(mOwner, "new_app_version", mInfo.getData().getRet_data().getVersion().getVal());
            SettingTagMgr.Save(mOwner);
        }
        super.show();
    }
}
