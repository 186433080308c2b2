package com.elnenor.encode;

import java.io.IOException;

/** The device's encoder refused the configuration asked for (size, rate, format). */
public class MediaCodecNotSupportException extends IOException {
    public MediaCodecNotSupportException(String message) {
        super(message);
    }
}
