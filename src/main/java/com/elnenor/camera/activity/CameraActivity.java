package com.elnenor.camera.activity;

import android.content.Context;
import android.os.Bundle;

import com.elnenor.camera.site.CameraActivitySite;
import com.elnenor.camera.site.CameraChangeFaceSite;
import com.elnenor.framework.BaseFwActivity;

/**
 * An activity showing only the camera page (CameraChangeFaceSite), whose back and change-face
 * steps go through this activity's site.
 */
public class CameraActivity extends BaseFwActivity<CameraActivitySite> {
    @Override
    protected void InitData(Bundle savedInstanceState) {
        super.InitData(savedInstanceState);
        if (mSite == null) {
            mSite = new CameraActivitySite();
        }
    }

    @Override
    protected void onAppMapGate(Context context, Bundle savedInstanceState, boolean isFull) {
        if (isFull) {
            SITE_Open(context, true, CameraChangeFaceSite.class, null, 0);
        }
    }
}
