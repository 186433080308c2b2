/*
 * Serializable record of one byte range in a track file: start offset, length, a type code and an
 * id taken from creation time in milliseconds, so segments made in the same millisecond share an
 * id.
 */
package com.elnenor.videologlibs.camera.video.encoder2;

import java.io.Serializable;

public class SegmentData implements Cloneable, Serializable {

    private static final long serialVersionUID = 1386985833725428669L;
    private long id = System.currentTimeMillis();
    public int type;
    public long start;
    public long len;

    public long getId() {
        return id;
    }

    @Override
    protected SegmentData clone() {
        SegmentData clone = null;
        try {
            clone = (SegmentData) super.clone();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (clone != null) {
            clone.id = id;
            clone.type = type;
            clone.start = start;
            clone.len = len;
        }
        return clone;
    }
}
