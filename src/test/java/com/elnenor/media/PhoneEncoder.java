package com.elnenor.media;

import android.media.MediaCodec;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Test support: an encoder fed from its input surface ends its stream as a phone's does. Robolectric's
 * MediaCodec has no surface input, so signalEndOfInputStream gives nothing back and a drain that waits
 * for the end never returns; here it hands out one empty output buffer flagged END_OF_STREAM. Use with
 * {@code @Config(shadows = PhoneEncoder.class)}.
 */
@Implements(MediaCodec.class)
public class PhoneEncoder extends ShadowMediaCodec {
    @Implementation
    protected void signalEndOfInputStream() {
        MediaCodec.BufferInfo end = new MediaCodec.BufferInfo();
        end.set(0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
        ReflectionHelpers.callInstanceMethod(ShadowMediaCodec.class, this, "makeOutputBufferAvailable",
                ClassParameter.from(int.class, 0), ClassParameter.from(MediaCodec.BufferInfo.class, end));
    }
}
