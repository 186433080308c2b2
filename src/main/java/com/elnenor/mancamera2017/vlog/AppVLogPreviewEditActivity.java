/*
 * Points the library's preview-edit screen back to the app's media activity.
 */
package com.elnenor.mancamera2017.vlog;

import com.elnenor.videologlibs.previewedit.VLogPreviewEditActivity;

public class AppVLogPreviewEditActivity extends VLogPreviewEditActivity {
    @Override
    public Class getMediaActivityClass() {
        return AppVLogMediaActivity.class;
    }
}
