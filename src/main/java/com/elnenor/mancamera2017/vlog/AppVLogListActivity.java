/*
 * Adapts the library's video log list: the take-video action also opens VLogCameraActivity, and
 * media items open AppVLogMediaActivity.
 */
package com.elnenor.mancamera2017.vlog;

import android.content.Intent;

import com.elnenor.videologlibs.vlog.VLogListActivity;

public class AppVLogListActivity extends VLogListActivity {

    @Override
    public void onTakeVideoClick() {
        // The library handler runs first, then the camera screen is launched.
        super.onTakeVideoClick();
        startActivity(new Intent(this, VLogCameraActivity.class));
    }

    @Override
    public Class getMediaActivityClass() {
        return AppVLogMediaActivity.class;
    }
}
