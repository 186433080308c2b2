package com.elnenor.video;

import android.graphics.Point;

import java.io.Serializable;

/**
 * An int point that can be serialized. The Point constructor copies the values, so later changes
 * to pt are not seen.
 */
public class VideoResMgr$SerializablePoint implements Serializable {
    private static final long serialVersionUID = 1L;
    public int x;
    public int y;

    public VideoResMgr$SerializablePoint(int ax, int ay) {
        x = ax;
        y = ay;
    }

    public VideoResMgr$SerializablePoint(Point pt) {
        x = pt.x;
        y = pt.y;
    }

    public VideoResMgr$SerializablePoint() {

    }
}
