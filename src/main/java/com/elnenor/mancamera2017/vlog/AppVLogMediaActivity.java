package com.elnenor.mancamera2017.vlog;

import com.elnenor.videologlibs.album.MediaActivity;

public class AppVLogMediaActivity extends MediaActivity {
    @Override
    public Class updateCount() {
        // updateCount here returns the preview-edit activity class, not a count.
        return AppVLogPreviewEditActivity.class;
    }
}
