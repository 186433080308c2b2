/*
 * Plugs the app's preview-edit screen into the library's media browser.
 */
package com.elnenor.mancamera2017.vlog;

import com.elnenor.videologlibs.album.MediaActivity;

public class AppVLogMediaActivity extends MediaActivity {
    @Override
    public Class getEditActivityClass() {
        return AppVLogPreviewEditActivity.class;
    }
}
