package com.elnenor.videologlibs.camera.video.encoder;

public abstract class MediaEncoder {
    /**
     * No Retention is given, so the default CLASS retention applies.
     */
    @interface EncoderState {
        int IDLE = 0;
        int START = 1;
        int RESUME = 2;
        int ENCODING = 3;
        int PAUSE = 4;
        int STOP = 5;
    }
}
