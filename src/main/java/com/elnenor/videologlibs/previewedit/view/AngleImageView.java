package com.elnenor.videologlibs.previewedit.view;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * A frame of the clip strip: the decoded bitmap of the clip at a time stamp.
 */
public class AngleImageView extends CustomRoundAngleImageView {
    private long timestamp = -1;

    public AngleImageView(Context context) {
        super(context);
    }

    /**
     * A recycled cell showing another time stamp takes the new frame.
     */
    public void setFrameBitmap(Bitmap bitmap, long timestamp) {
        if (this.timestamp != timestamp || getDrawable() == null) {
            this.timestamp = timestamp;
            setImageBitmap(bitmap);
        }
    }
}
